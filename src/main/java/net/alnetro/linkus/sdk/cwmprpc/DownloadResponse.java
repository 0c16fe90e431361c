/*
 * Holds a device's reply to a download request and serialises it to a DownloadResponse element.
 * The reply carries the inherited status, status text and faults, plus a progress value.
 * DownloadResponseProvider builds the same object back from XML. Each slave status code equals the
 * matching main code plus 10000, for example 9801 becomes 19801.
 */
package net.alnetro.linkus.sdk.cwmprpc;

/**
 * 软件升级，下载更新包响应消息
 */
public class DownloadResponse extends BaseResponse {
    /**
     *  升级成功
     */
    public static final int STATUTS_UPGRADED = 0;

    /**
     * 升级过程中
     */
    public static final int STATUTS_UPGRADING = 9802;
    /**
     * 下载正常
     */
    public static final int STATUTS_DOWNLOADING = 9801;
    /**
     * 升级失败
     */
    public static final int STATUTS_FAILED = 9800;


    /* 引入从设备升级状态 */
    /**
     * 从设备升级成功
     */
    public static final int STATUTS_SLAVE_UPGRADED = 10000;

    /**
     * 从设备升级中
     */
    public static final int STATUTS_SLAVE_UPGRADING = 19802;
    
    /**
     * 从设备下载正常
     */
    public static final int STATUTS_SLAVE_DOWNLOADING = 19801;
    /**
     * 从设备升级失败
     */
    public static final int STATUTS_SLAVE_FAILED = 19800;
    
    /**
     * 升级的进度
     */
    public int progress;



    /**
     * Element order is fixed: Status, StatusString, Progress, then an optional FaultList. Progress
     * is always written, so a response whose progress was never set carries 0.
     */
    public String toXML() {
        StringBuilder sb = new StringBuilder();
        String namespace = "urn:dslforum-org:cwmp-1-0";
        sb.append("<DownloadResponse xmlns=\"");
        sb.append(namespace);
        sb.append("\">");
        sb.append("<Status>");
        sb.append(status);
        sb.append("</Status>");
        sb.append("<StatusString>");
        sb.append(statusString);
        sb.append("</StatusString>");
        
        sb.append("<Progress>");
        sb.append(progress);
        sb.append("</Progress>");

        // FaultList is emitted only when the inherited list is non-null. Each fault becomes one
        // Fault element with its three fields in a fixed order.
        if (faultList != null) {
            sb.append("<FaultList>");
            for (Fault item : faultList) {
                sb.append("<Fault>");
                sb.append("<ParameterName>" + item.parameterName
                        + "</ParameterName>");
                sb.append("<FaultCode>" + item.faultCode + "</FaultCode>");
                sb.append("<FaultString>" + item.faultString + "</FaultString>");
                sb.append("</Fault>");
            }
            sb.append("</FaultList>");
        }
        sb.append("</DownloadResponse>");
        return sb.toString();
    }
}

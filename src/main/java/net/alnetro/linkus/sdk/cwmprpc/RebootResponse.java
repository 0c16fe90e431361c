/*
 * Holds a device's reply to a reboot request, made of the inherited status, status text and
 * faults. It writes them as a RebootResponse element, and RebootResponseProvider reads the same
 * layout back.
 */
package net.alnetro.linkus.sdk.cwmprpc;

/**
 * 重启响应.
 */
public class RebootResponse extends BaseResponse {
    public String toXML() {
        StringBuilder sb = new StringBuilder();
        String namespace = "urn:dslforum-org:cwmp-1-0";
        sb.append("<RebootResponse xmlns=\"");
        sb.append(namespace);
        sb.append("\">");
        sb.append("<Status>");
        sb.append(status);
        sb.append("</Status>");
        sb.append("<StatusString>");
        sb.append(statusString);
        sb.append("</StatusString>");

        // FaultList is written only when the inherited list is non-null; an empty list gives an
        // empty FaultList element.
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
        sb.append("</RebootResponse>");
        return sb.toString();
    }
}

/*
 * Builds the body of a download (upgrade) request. Callers fill a key/value map with addInfo, and
 * toXML then wraps each entry as a child element of a Download element in the CWMP namespace.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.HashMap;

/**
 * 软件升级，下载更新包消息
 */
public class Download {
    public final static String namespace = "urn:dslforum-org:cwmp-1-0";

    /**
     * 设备升级所需参数。
     */
    public HashMap<String, String> downloadInfoList = new HashMap<String, String>();

    /**
     * 添加设备的升级所需参数
     *
     * @param key   key
     * @param value value
     */
    public void addInfo(String key, String value) {
        // A repeated key replaces the earlier value, so each key yields exactly one child element.
        downloadInfoList.put(key, value);
    }

    public String toXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Download xmlns=\"");
        sb.append(namespace);
        sb.append("\">");

        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            // Child elements follow HashMap iteration order, not the order in which addInfo was
            // called.
            for (String key : downloadInfoList.keySet()) {
                sb.append("<" + key + ">");
                sb.append(downloadInfoList.get(key));
                sb.append("</" + key + ">");
            }
        }
        sb.append("</Download>");
        return sb.toString();
    }
}

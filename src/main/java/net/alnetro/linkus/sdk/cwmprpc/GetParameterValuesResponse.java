/*
 * Holds the parameter values a device returns, keyed by parameter name, together with the
 * inherited status and faults. GetParameterValuesResponseProvider fills the map through
 * putParamter, callers read it with getParameter, and toXML writes it back as ParameterValueStruct
 * entries. The map is created lazily on the first accepted put, so it stays null for a reply
 * without parameters.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.HashMap;

/**
 * 获取主设备配置响应。
 */
public class GetParameterValuesResponse extends BaseResponse {
    public final static String elementName = "GetParameterValuesResponse";
    public final static String namespace = "urn:dslforum-org:cwmp-1-0";

    public HashMap<String, String> parameterList;

    /**
     * 增加配置项。
     *
     * @param key   参数名
     * @param value 参数值
     */
    public void putParamter(String key, String value) {
        // Null or empty keys are ignored, and a repeated key overwrites its earlier value.
        if ((key == null) || (key.length() == 0)) {
            return;
        }

        if (parameterList == null) {
            parameterList = new HashMap<String, String>();
        }
        parameterList.put(key, value);
    }

    /**
     * 获取配置项。
     *
     * @param key
     *            参数名
     */
    public String getParameter(String key) {
        // Returns null for a blank key, when nothing has been stored yet, or when the key is
        // absent. A null result therefore doesn't tell these cases apart, nor distinguish them
        // from a stored null value.
        if ((key == null) || (key.length() == 0)) {
            return null;
        }

        if (parameterList != null) {
            return parameterList.get(key);
        }

        return null;
    }

    public String toXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<GetParameterValuesResponse xmlns=\"");
        sb.append(namespace);
        sb.append("\">");
        sb.append("<Status>");
        sb.append(status);
        sb.append("</Status>");
        sb.append("<StatusString>");
        sb.append(statusString);
        sb.append("</StatusString>");
        // ParameterList is written only once the map exists. Entries follow HashMap iteration
        // order, so the output order may differ from the order in which values were received.
        if (parameterList != null) {
            sb.append("<ParameterList>");
            for (String key : parameterList.keySet()) {
                sb.append("<ParameterValueStruct>");
                sb.append("<Name>" + key + "</Name>");
                sb.append("<Value>" + parameterList.get(key) + "</Value>");
                sb.append("</ParameterValueStruct>");
            }
            sb.append("</ParameterList>");
        }

        // FaultList comes after the parameters and appears only when the inherited list is
        // non-null.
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

        sb.append("</GetParameterValuesResponse>");
        return sb.toString();
    }
}

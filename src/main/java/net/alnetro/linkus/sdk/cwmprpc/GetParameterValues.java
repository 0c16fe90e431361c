/*
 * Builds a request for device parameter values. Callers queue names or parent paths with
 * addParamter, and toXML lists them in the order added as string children of ParameterNames inside
 * a GetParameterValues element.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.ArrayList;

/**
 * 获取主设备配置。
 */
public class GetParameterValues {
    public final static String elementName = "GetParameterValues";

    public ArrayList<String> parameterNames = new ArrayList<String>();

    /**
     * 增加需要获取配置的项
     *
     * @param name parameter ( parameterName, parent path or null)
     */
    public void addParamter(String name) {

        // Null or empty names are dropped, so they never produce an empty string element.
        if ((name == null) || (name.length() == 0)) {
            return;
        }

        // Recreates the list if a caller has set the public field to null.
        if (parameterNames == null) {
            parameterNames = new ArrayList<String>();
        }
        parameterNames.add(name);
    }

    public String toXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<GetParameterValues xmlns=\"");
        sb.append(GetParameterValuesResponse.namespace);
        sb.append("\">");
        sb.append("<ParameterNames>");
        // With no names added, the request carries an empty ParameterNames element.
        for (String item : parameterNames) {
            sb.append("<string>" + item + "</string>");
        }
        sb.append("</ParameterNames>");
        sb.append("</GetParameterValues>");
        return sb.toString();
    }

}

/*
 * Builds the body of a CWMP SetParameterValues request. Callers add name/value pairs with
 * putParamter, and toXML writes each pair as one ParameterValueStruct inside a single
 * ParameterList.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.HashMap;

public class SetParameterValues {
    public static final String namespace = "urn:dslforum-org:cwmp-1-0";
    public static final String elementName = "SetParameterValues";
    public HashMap<String, Object> parameterList = new HashMap<String, Object>();

    /**
     * 写TR-069参数
     */
    public void putParamter(String key, Object value){
        // Null or empty keys are dropped without notice. A repeated key replaces the earlier
        // value, because the map holds one entry per key.
        if(key!=null&&key.length()!=0){
            if(parameterList==null) parameterList = new HashMap<String, Object>();
            parameterList.put(key, value);
        }
    }

    public String toXML(){
        StringBuilder xml = new StringBuilder();
        xml.append("<SetParameterValues xmlns=\"urn:dslforum-org:cwmp-1-0\">");
        xml.append("<ParameterList>");

        // HashMap iteration order is unspecified, so the structs need not follow insertion order.
        // A null value is written as the text null by string concatenation.
        for(String key: parameterList.keySet()){
            xml.append("<ParameterValueStruct>");
            xml.append("<Name>"+key+"</Name>");
            xml.append("<Value>"+parameterList.get(key)+"</Value>");
            xml.append("</ParameterValueStruct>");

        }

        xml.append("</ParameterList>");
        xml.append("</SetParameterValues>");

        return xml.toString();
    }
}

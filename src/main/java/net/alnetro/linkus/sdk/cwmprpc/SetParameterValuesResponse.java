/*
 * Serializes a SetParameterValues response to CWMP XML from the status, statusString and faultList
 * fields it inherits from BaseResponse.
 */
package net.alnetro.linkus.sdk.cwmprpc;

public class SetParameterValuesResponse extends BaseResponse {
    public static final String elementName = "SetParameterValuesResponse";

    public String toXML(){
        StringBuilder xml = new StringBuilder();
        xml.append("<SetParameterValuesResponse xmlns=\"urn:dslforum-org:cwmp-1-0\">");
        // A null statusString is appended as the text null, not as an empty element.
        xml.append("<Status>").append(status).append("</Status>");
        xml.append("<StatusString>").append(statusString).append("</StatusString>");

        // FaultList is written only when faultList is non-null, and an empty list still gives an
        // empty FaultList element.
        if(faultList!=null){
            xml.append("<FaultList>");
            for(Fault fault: faultList){
                xml.append("<Fault>");
                xml.append("<ParameterName>"+fault.parameterName+"</ParameterName>");
                xml.append("<FaultCode>"+fault.faultCode+"</FaultCode>");
                xml.append("<FaultString>"+fault.faultString+"</FaultString>");
                xml.append("</Fault>");
            }
            xml.append("</FaultList>");
        }

        xml.append("</SetParameterValuesResponse>");

        return xml.toString();
    }
}

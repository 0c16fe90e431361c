/*
 * Reads a SetParameterValuesResponse from a pull parser that is already inside the response,
 * filling status, status string and faults as their tags arrive. Fault children are written into a
 * current fault object, which is added to the response at the Fault end tag. Parsing ends at the
 * end tag of SetParameterValuesResponse, RebootResponse or FactoryResetResponse, so this one
 * provider also reads those replies.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import org.xmlpull.v1.XmlPullParser;

public class SetParameterValuesResponseProvider {
    public SetParameterValuesResponse parseXml(XmlPullParser parser) throws Exception {
        SetParameterValuesResponse response = new SetParameterValuesResponse();
        boolean done = false;

        BaseResponse.Fault fault = null;
        while(!done){
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG){
                if(parser.getName().equals("Status")){
                    // Empty Status text leaves status at its default, and non-numeric text makes
                    // parseInt throw NumberFormatException.
                    String status = parser.nextText();
                    if(status!=null&&status.length()!=0){
                        response.status = Integer.parseInt(status);
                    }
                }else if(parser.getName().equals("StatusString")){
                    response.statusString = parser.nextText();
                }else if(parser.getName().equals("Fault")){
                    // Each Fault start tag begins a fresh object, and the ParameterName, FaultCode
                    // and FaultString branches below fill it in.
                    fault = new BaseResponse.Fault();
                }else if(parser.getName().equals("ParameterName")){
                    fault.parameterName = parser.nextText();
                }else if(parser.getName().equals("FaultCode")){
                    fault.faultCode = Integer.valueOf(parser.nextText());
                }else if(parser.getName().equals("FaultString")){
                    fault.faultString = parser.nextText();
                }
            }else{
                if(eventType == XmlPullParser.END_TAG){
                    if(parser.getName().equals("Fault")){
                        response.addFault(fault);
                    }else {
                        if (SetParameterValuesResponse.elementName.equals(parser.getName())) {
                            done = true;
                        } else if ("RebootResponse".equals(parser.getName())) {
                            done = true;
                        } else if ("FactoryResetResponse".equals(parser.getName())) {
                            done = true;
                        }
                    }
                }
            }
        }
        return response;
    }

}

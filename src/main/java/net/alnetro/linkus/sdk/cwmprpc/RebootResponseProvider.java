/*
 * Reads a RebootResponse element from a pull parser into a new RebootResponse. It loops over
 * events, copying Status and StatusString and building each Fault in one working object that is
 * attached at its end tag. It stops at the closing RebootResponse tag.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import org.xmlpull.v1.XmlPullParser;

public class RebootResponseProvider {

    public RebootResponse parseXml(XmlPullParser parser) throws Exception {
        RebootResponse rebootResponse = new RebootResponse();

        BaseResponse.Fault fault = null;
        boolean done = false;
        while (!done) {

            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("Status")) {
                    String statusString = parser.nextText();
                    // An empty Status keeps the default, while non-numeric text makes parseInt
                    // throw and ends the parse.
                    if ((statusString != null) && (statusString.length() != 0)) {
                        rebootResponse.status = Integer.parseInt(statusString);
                    }
                } else if (parser.getName().equals("StatusString")) {
                    rebootResponse.statusString = parser.nextText();
                } else if (parser.getName().equals("Fault")) {
                    // The fault fields below fill the object created here, so they are expected to
                    // appear inside a Fault element.
                    fault = new BaseResponse.Fault();
                } else if (parser.getName().equals("ParameterName")) {
                    fault.parameterName = parser.nextText();
                } else if (parser.getName().equals("FaultCode")) {
                    fault.faultCode = Integer.valueOf(parser.nextText());
                } else if (parser.getName().equals("FaultString")) {
                    fault.faultString = parser.nextText();
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("Fault")) {
                    rebootResponse.addFault(fault);
                } else if ("RebootResponse".equals(parser.getName())) {
                    // The parser is left on the closing RebootResponse tag for the caller.
                    done = true;
                }
            }
        }

        return rebootResponse;
    }

}

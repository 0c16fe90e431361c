/*
 * Reads a FactoryResetResponse element from a pull parser into a new FactoryResetResponse, walking
 * events until the matching end tag. Status and StatusString are copied directly. Fault children
 * are built up in one working Fault object and attached as each Fault element closes.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import org.xmlpull.v1.XmlPullParser;

public class FactoryResetResponseProvider {

    public FactoryResetResponse parseXml(XmlPullParser parser) throws Exception {
        FactoryResetResponse factoryResetResponse = new FactoryResetResponse();

        BaseResponse.Fault fault = null;
        boolean done = false;
        while (!done) {

            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("Status")) {
                    String statusString = parser.nextText();
                    // Blank status text keeps the default value. Any other non-numeric text makes
                    // parseInt throw and aborts the parse.
                    if ((statusString != null) && (statusString.length() != 0)) {
                        factoryResetResponse.status = Integer
                                .parseInt(statusString);
                    }
                } else if (parser.getName().equals("StatusString")) {
                    factoryResetResponse.statusString = parser.nextText();
                } else if (parser.getName().equals("Fault")) {
                    // ParameterName, FaultCode and FaultString write into the object created here,
                    // so they are expected inside a Fault element.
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
                    factoryResetResponse.addFault(fault);
                } else if ("FactoryResetResponse".equals(parser.getName())) {
                    // When the method returns, the parser is positioned on the closing
                    // FactoryResetResponse tag.
                    done = true;
                }
            }
        }

        return factoryResetResponse;
    }

}

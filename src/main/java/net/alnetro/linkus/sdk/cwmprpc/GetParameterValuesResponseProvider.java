/*
 * Parses a GetParameterValuesResponse element from a pull parser into a new response object. Each
 * ParameterValueStruct is read as a Name followed by a Value: the Name text is held in a local
 * variable and stored together with the Value through putParamter. Fault children are gathered in
 * one working Fault object and added at each Fault end tag. The loop ends at the closing
 * GetParameterValuesResponse tag.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import org.xmlpull.v1.XmlPullParser;

public class GetParameterValuesResponseProvider {

    public GetParameterValuesResponse parseXml(XmlPullParser parser)
            throws Exception {
        GetParameterValuesResponse getParameterValuesResponse = new GetParameterValuesResponse();

        BaseResponse.Fault fault = null;
        boolean done = false;
        String name = null;
        while (!done) {

            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("Status")) {
                    String statusString = parser.nextText();
                    if ((statusString != null) && (statusString.length() != 0)) {
                        getParameterValuesResponse.status = Integer
                                .parseInt(statusString);
                    }
                } else if (parser.getName().equals("StatusString")) {
                    getParameterValuesResponse.statusString = parser.nextText();
                } else if (parser.getName().equals("ParameterValueStruct")) {
                    // Clearing the pending name at each struct stops a Value from pairing with the
                    // previous struct's Name. For example, a struct holding only <Value>5</Value>
                    // is stored under null, which putParamter discards.
                    name = null;
                } else if (parser.getName().equals("Name")) {
                    name = parser.nextText();
                } else if (parser.getName().equals("Value")) {
                    // Value must follow Name within the same struct. A second Value before a new
                    // Name is stored under the same key and overwrites the first.
                    getParameterValuesResponse.putParamter(name, parser.nextText());
                } else if (parser.getName().equals("Fault")) {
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
                    getParameterValuesResponse.addFault(fault);
                } else if ("GetParameterValuesResponse".equals(parser.getName())) {
                    done = true;
                }
            }
        }

        return getParameterValuesResponse;
    }

}

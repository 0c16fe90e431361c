/*
 * Rebuilds a DownloadResponse from a pull parser positioned inside a DownloadResponse element.
 * parseXml advances event by event and copies the Status, StatusString and Progress text into a
 * new result. It collects Fault children through a single working Fault object and returns once
 * the closing DownloadResponse tag is reached.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import org.xmlpull.v1.XmlPullParser;

/**
 * 接收Cpe端下载更新包响应。
 */
public class DownloadResponseProvider {

    public DownloadResponse parseXml(XmlPullParser parser) throws Exception {
        DownloadResponse downloadResponse = new DownloadResponse();

        BaseResponse.Fault fault = null;
        boolean done = false;
        while (!done) {

            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are matched exactly, including case. Unrecognised tags are skipped,
                // but their children are still visited on later iterations because next() walks
                // every event.
                if (parser.getName().equals("Status")) {
                    String statusString = parser.nextText();
                    // An empty Status leaves the field as it was, while non-numeric text makes
                    // parseInt throw out of parseXml.
                    if ((statusString != null) && (statusString.length() != 0)) {
                        downloadResponse.status = Integer
                                .parseInt(statusString);
                    }
                } else if (parser.getName().equals("StatusString")) {
                    downloadResponse.statusString = parser.nextText();
                } else if (parser.getName().equals("Progress")) {
                    // Unlike Status, a bad Progress value is only logged and the parse continues,
                    // leaving progress unchanged (0 on this fresh object).
                    try {
                        downloadResponse.progress = Integer.valueOf(parser.nextText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("Fault")) {
                    // Each Fault start tag replaces the working object. The following
                    // ParameterName, FaultCode and FaultString tags fill it, and the Fault end tag
                    // adds it to the response.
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
                    downloadResponse.addFault(fault);
                } else if ("DownloadResponse".equals(parser.getName())) {
                    // When the method returns, the parser is left on the closing DownloadResponse
                    // tag.
                    done = true;
                }
            }
        }

        return downloadResponse;
    }

}

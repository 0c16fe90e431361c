/*
 * Builds the request body from a map of type to time, so a repeated type keeps only its last time.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.HashMap;

/**
 * Asks a camera for the files of one type recorded at a time.
 */
public class DataTransferReq {

    public HashMap<Integer, String> parameterList = new HashMap<Integer, String>();

    public void putParamter(int type, String time) {
        parameterList.put(type, time);
    }

    public String toXML() {
        StringBuilder xml = new StringBuilder("<DataTransferReq xmlns=\"urn:dslforum-org:cwmp-1-0\">");
        // Each entry becomes a Type then Time pair, and HashMap gives the pairs in no set order.
        for (Integer type : parameterList.keySet()) {
            xml.append("<Type>").append(type).append("</Type>");
            xml.append("<Time>").append(parameterList.get(type)).append("</Time>");
        }
        return xml.append("</DataTransferReq>").toString();
    }
}

/*
 * Carries one CWMP exchange over XMPP: callers fill a request field and send the IQ, whose child
 * element is built from the non-null payload fields, and CwmprpcIQProvider fills the response
 * fields of an incoming answer. The read methods then return a response only when it is present
 * and carries no fault, and turn either failure into a LinkusException for the caller.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.HashMap;

import net.alnetro.linkus.sdk.LinkusException;

import org.jivesoftware.smack.packet.IQ;

/**
 * IQ of the jabber:iq:cwmprpc namespace; exactly one of the request or response fields is set.
 */
public class CwmprpcIQ extends IQ {

    /**
     * Request and response payloads; null means the element is absent from the query.
     */
    public GetParameterValues getParameterValues;
    public GetParameterValuesResponse getParameterValuesResponse;
    public SetParameterValues setParameterValues;
    public SetParameterValuesResponse setParameterValuesResponse;
    public Inform inform;
    public Download download;
    public DownloadResponse downloadResponse;
    public FactoryReset factoryReset;
    public FactoryResetResponse factoryResetResponse;
    public Reboot reboot;
    public RebootResponse rebootResponse;
    public DataTransferReq dataTransferReq;
    public DataTransferResponse dataTransferResponse;

    @Override
    public String getChildElementXML() {
        // The query wraps every set element in the order below; with none set, an empty query is
        // sent.
        StringBuilder xml = new StringBuilder("<query xmlns=\"jabber:iq:cwmprpc\">");
        if (getParameterValues != null) xml.append(getParameterValues.toXML());
        if (getParameterValuesResponse != null) xml.append(getParameterValuesResponse.toXML());
        if (setParameterValues != null) xml.append(setParameterValues.toXML());
        if (setParameterValuesResponse != null) xml.append(setParameterValuesResponse.toXML());
        if (inform != null) xml.append(inform.toXML());
        if (download != null) xml.append(download.toXML());
        if (downloadResponse != null) xml.append(downloadResponse.toXML());
        if (factoryReset != null) xml.append(factoryReset.toXML());
        if (factoryResetResponse != null) xml.append(factoryResetResponse.toXML());
        if (reboot != null) xml.append(reboot.toXML());
        if (rebootResponse != null) xml.append(rebootResponse.toXML());
        if (dataTransferReq != null) xml.append(dataTransferReq.toXML());
        return xml.append("</query>").toString();
    }

    /**
     * The get response; a missing response gives -1010 and the first fault gives its code.
     */
    public GetParameterValuesResponse readGetParameterValuesResponse() throws LinkusException {
        if (getParameterValuesResponse == null) {
            throw new LinkusException(LinkusException.get_data_err);
        }
        checkFaults(getParameterValuesResponse);
        return getParameterValuesResponse;
    }

    public HashMap<String, String> readGetParameterValuesResponseParameters() throws LinkusException {
        // When the response has a map, that map itself is returned, so changes to it show in the
        // response; without one, a new empty map is returned.
        HashMap<String, String> parameters = readGetParameterValuesResponse().parameterList;
        return parameters == null ? new HashMap<String, String>() : parameters;
    }

    /**
     * The set response; a missing response gives -1011 and the first fault gives its code.
     */
    public SetParameterValuesResponse readSetParameterValuesResponse() throws LinkusException {
        // Same checks as the get side, with set_data_err when the response is missing.
        if (setParameterValuesResponse == null) {
            throw new LinkusException(LinkusException.set_data_err);
        }
        checkFaults(setParameterValuesResponse);
        return setParameterValuesResponse;
    }

    private static void checkFaults(BaseResponse response) throws LinkusException {
        // Only the first fault is raised, with its own code and text, and later ones are ignored.
        // An empty list counts as no fault, and the status field is not looked at.
        if (response.faultList != null && !response.faultList.isEmpty()) {
            BaseResponse.Fault fault = response.faultList.get(0);
            throw new LinkusException(fault.faultCode, fault.faultString);
        }
    }
}

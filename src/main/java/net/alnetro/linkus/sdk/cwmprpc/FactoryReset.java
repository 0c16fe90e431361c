/*
 * Produces the empty, self-closing FactoryReset element in the CWMP namespace that asks a device
 * to restore factory settings.
 */
package net.alnetro.linkus.sdk.cwmprpc;

/**
 * 恢复出厂。
 */
public class FactoryReset {
    public final static String namespace = "urn:dslforum-org:cwmp-1-0";

    public String toXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<FactoryReset xmlns=\"");
        sb.append(namespace);
        sb.append("\"/>");
        return sb.toString();
    }
}

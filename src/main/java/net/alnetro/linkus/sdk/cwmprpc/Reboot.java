/*
 * Produces the empty, self-closing Reboot element in the CWMP namespace that asks a device to
 * restart.
 */
package net.alnetro.linkus.sdk.cwmprpc;

/**
 * 表示重启。
 */
public class Reboot {
    public final static String namespace = "urn:dslforum-org:cwmp-1-0";

    public String toXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Reboot xmlns=\"");
        sb.append(namespace);
        sb.append("\"/>");
        return sb.toString();
    }
}

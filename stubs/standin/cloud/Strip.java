/*
 * Part of the stand-in for the vendor cloud (see CloudStandIn), which no registry serves.
 */
package standin.cloud;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A simulated power strip: its identity, who may use it, and its CWMP parameters, which it reads
 * and writes as the CWMP calls ask.
 */
public class Strip {

    static final String NS = "urn:dslforum-org:cwmp-1-0";

    final String lid;
    final String deviceid;
    final String password;
    final int devicetype;
    public String name;
    boolean online = true;
    /** uid to access level: 1 owner, 2 control, 3 read only. */
    public final Map<String, Integer> users = new LinkedHashMap<String, Integer>();
    final Map<String, String> params = new LinkedHashMap<String, String>();
    public int reboots;
    /** The picture last uploaded for the strip, as the app sent it. */
    public byte[] avatar;

    Strip(String lid, String deviceid, String password, int devicetype) {
        this.lid = lid;
        this.deviceid = deviceid;
        this.password = password;
        this.devicetype = devicetype;
        factoryDefaults();
    }

    void factoryDefaults() {
        params.clear();
        params.put("Device.DeviceInfo.Manufacturer", "Alnetro");
        params.put("Device.DeviceInfo.ModelName", "PowerStrip " + devicetype);
        params.put("Device.DeviceInfo.SerialNumber", deviceid);
        params.put("Device.DeviceInfo.SoftwareVersion", "1.0.0");
        params.put("Device.DeviceInfo.MACAddress", macFor(deviceid));
        params.put("Device.DeviceInfo.UpgradeStatus", "0");
        params.put("Device.DeviceInfo.UpgradeProgress", "0");
        params.put("Device.DeviceInfo.Timer", "[]");
        params.put("Device.DeviceInfo.NightMode", "{\"mode\":\"2\",\"normalTime\":\"360\",\"closeTime\":\"1320\"}");
        params.put("Device.WANDevice.1.WANWIFIInterfaceConfig.WifiLinkSsid", "");
        params.put("Device.SmartPlug.Socket.1.Switch", "0");
    }

    private static String macFor(String deviceid) {
        int h = deviceid.hashCode();
        return String.format("AC:CF:%02X:%02X:%02X:%02X", (h >> 24) & 0xff, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
    }

    public String param(String name) {
        synchronized (params) {
            return params.get(name);
        }
    }

    public void setParam(String name, String value) {
        synchronized (params) {
            params.put(name, value);
        }
    }

    /** Answers one CWMP request element; null for a request it does not know. */
    String handle(Xml request) {
        String kind = Xml.local(request.name);
        synchronized (params) {
            if ("GetParameterValues".equals(kind)) {
                StringBuilder list = new StringBuilder();
                StringBuilder faults = new StringBuilder();
                Xml names = request.child("ParameterNames");
                for (Xml name : names == null ? new java.util.ArrayList<Xml>() : names.children) {
                    String key = name.text.toString().trim();
                    String value = value(key);
                    if (value != null) {
                        list.append("<ParameterValueStruct><Name>").append(Xml.escape(key)).append("</Name><Value>")
                                .append(Xml.escape(value)).append("</Value></ParameterValueStruct>");
                    } else {
                        faults.append(fault(key));
                    }
                }
                return response("GetParameterValuesResponse", "<ParameterList>" + list + "</ParameterList>", faults);
            }
            if ("SetParameterValues".equals(kind)) {
                StringBuilder faults = new StringBuilder();
                Xml list = request.child("ParameterList");
                for (Xml struct : list == null ? new java.util.ArrayList<Xml>() : list.children) {
                    String key = struct.childText("Name");
                    if (key != null && params.containsKey(key.trim())) {
                        params.put(key.trim(), struct.childText("Value"));
                    } else {
                        faults.append(fault(key));
                    }
                }
                return response("SetParameterValuesResponse", "", faults);
            }
            if ("Download".equals(kind)) {
                // The stub always gives this fixed answer: Status 1, which CWMP uses for a
                // download accepted but not yet completed, with Progress 0. It fetches nothing and
                // leaves UpgradeStatus and UpgradeProgress as they were, so no upgrade ever
                // finishes here.
                return "<DownloadResponse xmlns=\"" + NS + "\"><Status>1</Status><Progress>0</Progress></DownloadResponse>";
            }
            if ("Reboot".equals(kind)) {
                // Only counts the call: online stays true and every parameter is kept, whereas a
                // real strip would drop off while it restarts.
                reboots++;
                return response("RebootResponse", "", new StringBuilder());
            }
            if ("FactoryReset".equals(kind)) {
                factoryDefaults();
                return response("FactoryResetResponse", "", new StringBuilder());
            }
        }
        return null;
    }

    /** The value a get reads under that name, or null for a name the device does not know. */
    String value(String key) {
        return params.get(key);
    }

    static String fault(String key) {
        return "<Fault><ParameterName>" + Xml.escape(key) + "</ParameterName><FaultCode>9005</FaultCode>"
                + "<FaultString>Invalid parameter name</FaultString></Fault>";
    }

    static String response(String name, String body, StringBuilder faults) {
        boolean ok = faults.length() == 0;
        return "<" + name + " xmlns=\"" + NS + "\"><Status>" + (ok ? 0 : 1) + "</Status><StatusString>"
                + (ok ? "Success" : "Fault") + "</StatusString>" + body
                + (ok ? "" : "<FaultList>" + faults + "</FaultList>") + "</" + name + ">";
    }
}

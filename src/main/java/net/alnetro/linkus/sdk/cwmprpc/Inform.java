/*
 * Models the Inform message a device sends to the server, carrying device info, one event reason
 * and the body that matches it: data, changed configuration, an alarm or a notice. Producers fill
 * the maps through the put methods and set reason plus alarm or notice. toXML emits DeviceInfo
 * first and then only the body selected by reason, and InformProvider builds the same object back
 * from XML. For equals and hashCode, identity rests only on the seq attribute.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.io.Serializable;
import java.util.HashMap;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 表示CPE与Server端建立连接
 */
public class Inform implements Serializable {
    public final static String namespace = "urn:dslforum-org:cwmp-1-0";
    public final static String elementName = "Inform";

    private static final long serialVersionUID = -5578491032003097388L;

    /**
     * 告警信息
     */
    public static class Alarm {

        /**
         * 事件时间
         */
        public long time;
        /**
         * 告警路径
         */
        public String path;
        /**
         * 告警内容
         */
        public String text;

        public Alarm() {

        }
    }

    /**
     * Has the same fields as Alarm (event time, path and text); it is used when reason is Notice
     * and written under a Notice element.
     */
    public static class Notice {
        public long time;
        public String path;
        public String text;

        public Notice() {

        }
    }

    /**
     * 事件原因。
     */
    public enum Reason {

        /**
         * toXML writes each constant name verbatim as the Reason text, and InformProvider matches
         * the same names case-insensitively. Renaming a constant therefore changes the wire
         * format.
         */
        Alarm, Notice, Data, ConfigChanged, RealDataChanged,
    }

    /*** 事件原因 */
    public Reason reason;
    /**
     * toXML dereferences this field when reason is Alarm, so it must be set before such an Inform
     * is serialised.
     */
    public Alarm alarm;
    /**
     * toXML dereferences this field when reason is Notice, so it must be set before such an Inform
     * is serialised.
     */
    public Notice notice;

    /**
     * 设备信息的参数列表，参数不需要定制。
     */
    public HashMap<String, String> deviceInfoList;

    /**
     * 设备数据列表
     */
    public HashMap<String, String> dataList;
    /**
     * Its entries are written only when reason is ConfigChanged.
     */
    public HashMap<String, String> configChangedList;


    /**
     * Written as the seq attribute when non-empty; it is the only field that equals and hashCode
     * use.
     */
    public String seq;

    public Inform() {
        super();
    }

    /**
     * 添加实时数据参数。
     *
     * @param key   key
     * @param value value
     */
    public void putDataList(String key, String value) {
        // Blank keys are ignored, and the map is created on first use. dataList serves both the
        // Data and RealDataChanged reasons; only the output layout differs between them.
        if ((key == null) || (key.length() == 0)) {
            return;
        }

        if (dataList == null) {
            dataList = new HashMap<String, String>();
        }
        dataList.put(key, value);
    }

    /**
     * @param key   key
     * @param value value
     */
    public void putDeviceInfoList(String key, String value) {
        // Follows the same rules as putDataList, for the DeviceInfo section that is written before
        // the reason.
        if ((key == null) || (key.length() == 0)) {
            return;
        }

        if (deviceInfoList == null) {
            deviceInfoList = new HashMap<String, String>();
        }
        deviceInfoList.put(key, value);
    }

    /**
     * @param key   key
     * @param value value
     */
    public void putConfigChangedList(String key, String value) {
        // Follows the same rules, for entries that are written only under the ConfigChanged
        // reason.
        if ((key == null) || (key.length() == 0)) {
            return;
        }

        if (configChangedList == null) {
            configChangedList = new HashMap<String, String>();
        }
        configChangedList.put(key, value);
    }

    /**
     * The element order is fixed: DeviceInfo, then Reason, then one reason-specific body. Names,
     * values, texts and paths are escaped, and map entries follow HashMap order.
     */
    public String toXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Inform xmlns=\"");
        sb.append(namespace);
        sb.append("\"");

        // The attribute is omitted when seq is null or empty, and in that case InformProvider
        // reads it back as null.
        if (!(seq == null || seq.length() <= 0)) {
            sb.append(" seq=\"" + seq + "\"");
        }

        sb.append(">");
        // A null or empty device-info map suppresses the whole DeviceInfo element.
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            sb.append("<DeviceInfo>");
            sb.append("<ParameterList>");
            for (String key : deviceInfoList.keySet()) {
                sb.append("<ParameterValueStruct>");
                sb.append("<Name>" + StringUtils.escapeForXML(key) + "</Name>");
                sb.append("<Value>" + StringUtils.escapeForXML(deviceInfoList.get(key)) + "</Value>");
                sb.append("</ParameterValueStruct>");
            }
            sb.append("</ParameterList>");
            sb.append("</DeviceInfo>");
        }
        // 按事件原因输出对应内容
        if (reason != null) {
            sb.append("<Reason>");
            sb.append(this.reason.name());
            sb.append("</Reason>");

            // RealDataChanged uses a compact form: one Path element per entry, with the key in a
            // single-quoted name attribute. For example, key a.b with value 3 gives <Path
            // name='a.b'>3</Path>, and InformProvider reads the key back from that attribute.
            if (this.reason == Reason.RealDataChanged && dataList != null) {
                sb.append("<Data>");
                for (String key : dataList.keySet()) {
                    sb.append("<Path name='");
                    sb.append(StringUtils.escapeForXML(key));
                    sb.append("'>");
                    sb.append(StringUtils.escapeForXML(dataList.get(key)));
                    sb.append("</Path>");
                }
                sb.append("</Data>");
            } else if (this.reason == Reason.ConfigChanged
                    && configChangedList != null) {
                sb.append("<ConfigChanged>");
                sb.append("<ParameterList>");
                for (String key : configChangedList.keySet()) {
                    sb.append("<ParameterValueStruct>");
                    sb.append("<Name>" + StringUtils.escapeForXML(key) + "</Name>");
                    sb.append("<Value>" + StringUtils.escapeForXML(configChangedList.get(key)) + "</Value>");
                    sb.append("</ParameterValueStruct>");
                }
                sb.append("</ParameterList>");
                sb.append("</ConfigChanged>");
            } else if (this.reason == Reason.Alarm) {
                sb.append("<Alarm>");
                sb.append("<Time>");
                sb.append(this.alarm.time);
                sb.append("</Time>");
                sb.append("<Text>");
                sb.append(StringUtils.escapeForXML(this.alarm.text));
                sb.append("</Text>");
                sb.append("<Path>");
                sb.append(StringUtils.escapeForXML(this.alarm.path));
                sb.append("</Path>");
                sb.append("</Alarm>");
            } else if (this.reason == Reason.Notice) {
                sb.append("<Notice>");
                sb.append("<Time>");
                sb.append(this.notice.time);
                sb.append("</Time>");
                sb.append("<Text>");
                sb.append(StringUtils.escapeForXML(this.notice.text));
                sb.append("</Text>");
                sb.append("<Path>");
                sb.append(StringUtils.escapeForXML(this.notice.path));
                sb.append("</Path>");
                sb.append("</Notice>");
            } else if (this.reason == Reason.Data && dataList != null) {
                sb.append("<Data>");
                sb.append("<ParameterList>");
                for (String key : dataList.keySet()) {
                    sb.append("<ParameterValueStruct>");
                    sb.append("<Name>" + StringUtils.escapeForXML(key) + "</Name>");
                    sb.append("<Value>" + StringUtils.escapeForXML(dataList.get(key)) + "</Value>");
                    sb.append("</ParameterValueStruct>");
                }
                sb.append("</ParameterList>");
                sb.append("</Data>");
            }
        }
        sb.append("</Inform>");
        return sb.toString();
    }

    /**
     * Hashes only seq to stay consistent with equals: a null seq gives 31, otherwise the result is
     * 31 + seq.hashCode().
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((seq == null) ? 0 : seq.hashCode());
        return result;
    }

    /**
     * Two Informs are equal when their seq strings match or both are null, regardless of reason,
     * maps, alarm or notice. Hash-based sets or maps keyed by Inform therefore keep one entry per
     * seq.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class comparison means an instance of a subclass never equals an Inform.
        if (getClass() != obj.getClass())
            return false;
        Inform other = (Inform) obj;
        if (seq == null) {
            if (other.seq != null)
                return false;
        } else if (!seq.equals(other.seq))
            return false;
        return true;
    }
}

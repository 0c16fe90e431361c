/*
 * Holds one app notice about a device: its time, source device, text, read flag and a Type, plus
 * the authorization fields and a DisposeType used when the notice is an invite or a cancellation.
 * Two instances are equal, and hash alike, by _id alone, so collections treat records with the
 * same _id as one whatever their other fields hold.
 */
package net.alnetro.powerstripplus.bean;

import java.io.Serializable;

import org.jivesoftware.smack.packet.RosterPacket;

public class AlarmInfo implements Serializable {

    /**
     * Row id; the only field that equals and hashCode look at.
     */
    public long _id;

    /**
     * 时间
     */
    public long time;

    /**
     * 出现提示信息的设备
     */
    public String device_jid;

    public String dev_nickname;

    public String invite_nickname;

    public String invite_uid;

    public String text;

    public boolean read;

    public Type type;

    /**
     * Smack roster authorization value carried with invite and cancel notices.
     */
    public RosterPacket.Auth auth;

    public String path;

    /**
     * Outcome of an invite notice; stays null unless a caller sets it, since neither constructor
     * touches it.
     */
    public DisposeType disposeType;

    public AlarmInfo(Type type) {
        this.type = type;
    }

    public AlarmInfo(long time, String device_jid, String text, boolean read, Type type) {
        this.time = time;
        this.device_jid = device_jid;
        this.text = text;
        this.read = read;
        this.type = type;
    }

    public enum Type {
        NORMAL, //普通
        AUTH_INVITE, //授权邀请
        AUTH_CANCEL, //取消授权
        ALARM // 报警消息
    }

    public enum DisposeType {
        UNDISPOSED, //未处理
        ACCEPTED, //已接受
        REFUSED, //已拒绝
        CANCELED //已取消
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by XORing its high and low halves; for _id 5 the result
        // is 31 * 1 + 5 = 36.
        result = prime * result + (int) (_id ^ (_id >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals an AlarmInfo.
        if (getClass() != obj.getClass())
            return false;
        AlarmInfo other = (AlarmInfo) obj;
        if (_id != other._id)
            return false;
        return true;
    }
}

package net.alnetro.powerstripplus.bean;

import java.io.Serializable;

import net.alnetro.linkus.sdk.bean.UserInfo;

/**
 * The account that logs in, with its login state and profile.
 */
public class User implements Serializable {

    public String username;

    public String password;

    /** The user's LID as the roster manager reports it. */
    public String JID;

    public String serverAddress;

    public String userBareAddress;

    public String uid;

    /** True once the user logged out; a stored user with this set is not logged in. */
    public boolean exitLogin;

    /** The error that ended the last session, 0 for a plain logout. */
    public int logoutErrorCode;

    public String logoutErrorMsg;

    public String nickname;

    public String avatarUrl;

    public String mobile;

    public User() {
    }

    /**
     * Leaves password null, so isUserLogined is false for this user until a password is set.
     */
    public User(String username, String JID, String uid) {
        this.username = username;
        this.JID = JID;
        this.uid = uid;
    }

    /**
     * Copies only nickname, avatar and mobile; the login fields are left unchanged.
     */
    public void setUserInfo(UserInfo userInfo) {
        nickname = userInfo.nickname;
        avatarUrl = userInfo.avatarUrl;
        mobile = userInfo.mobile;
    }

    /** The user as a roster row, for the screens that show a vcard. */
    public RosterItemDB toRosterItemDB() {
        RosterItemDB item = new RosterItemDB(JID);
        item.name = nickname;
        item.avatarUrl = avatarUrl;
        item.setDisplayName();
        return item;
    }
}

/*
 * A plain serializable holder of three public text fields, set and read directly.
 */
package net.alnetro.linkus.sdk.bean;

import java.io.Serializable;

/**
 * The logged-in user's vcard.
 */
public class UserInfo implements Serializable {

    public String nickname;

    public String avatarUrl;

    public String mobile;
}

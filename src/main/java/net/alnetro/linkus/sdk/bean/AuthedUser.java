package net.alnetro.linkus.sdk.bean;

import java.io.Serializable;

/**
 * A user that a device is shared with, and the access given.
 */
public class AuthedUser implements Serializable {

    /**
     * With no serialVersionUID, adding or renaming a field stops older serialized copies from
     * being read.
     */
    public String uid;

    public String mobile;

    public int auth;
}

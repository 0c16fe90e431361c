package net.alnetro.linkus.sdk.bean;

import java.io.Serializable;

/**
 * A file on a camera's memory card.
 */
public class MCardFile implements Serializable {

    /** Recording time in milliseconds. */
    public long time;
}

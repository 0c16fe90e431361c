package net.alnetro.linkus.sdk.bean;

import java.io.Serializable;

/**
 * A device attached behind a master device.
 */
public class SlaveDeviceInfo implements Serializable {

    /**
     * Plain public fields with no checks; any that is not filled stays null.
     */
    public String Type;

    public String Version;

    public String SN;
}

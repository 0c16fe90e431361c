package net.alnetro.linkus.sdk.bean;

import java.io.Serializable;

/**
 * A firmware image that the cloud offers for a device type.
 */
public class FirmwareUpdateInfo implements Serializable {

    /**
     * Plain public fields; Strings that are not filled stay null and size stays 0.
     */
    public String ftp_user;

    public String ftp_pass;

    public String ftp_url;

    public String md5;

    public String version;

    public String descript;

    public String file_type;

    public long size;
}

/*
 * Describes an app update offered by the server and records when the user last put it off, so
 * updateDelayExpire can gate the next automatic prompt.
 */
package net.alnetro.powerstripplus.bean;

import java.io.Serializable;

public class ApkVersionInfo implements Serializable {

    public static final int INSTALL_CONTROL_OPTION = 0;

    public static final int INSTALL_CONTROL_FORCE = 1;

    public String package_name;

    public String app_url;

    /**
     * 更新时间:3天内超过一次自动检查
     */
    public long delayUpdateTime;

    public String app_md5;

    public String description;

    public String version_name;

    public int version_code;

    public int install_control;

    public long downloadId;

    public boolean updateDelayExpire() {
        // True when no delay was recorded (0) or more than 259,200,000 ms (three days) have passed
        // since it; a delay set two days ago keeps this false.
        return (delayUpdateTime == 0 || (System.currentTimeMillis() - delayUpdateTime) > 3 * 24 * 60 * 60 * 1000);
    }
}

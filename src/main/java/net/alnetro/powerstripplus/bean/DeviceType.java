/*
 * Describes a device model from app settings: its numeric type, icon, name and the onboarding
 * methods it accepts. The static onBoradingSupport derives the type number from a LID, looks up
 * the matching DeviceType in AppSettings and asks that instance. Equality and hashing use
 * device_type alone.
 */
package net.alnetro.powerstripplus.bean;

import android.text.TextUtils;

import java.io.Serializable;

import net.alnetro.powerstripplus.utils.AppSettings;

public class DeviceType implements Serializable {

    public static final int OnBoadingType_1 = 1;

    public static final int OnBoadingType_2 = 2;

    public static final int OnBoadingType_3 = 3;

    public int device_type;

    public String device_icon;

    public String device_type_name;

    /**
     * Onboarding method numbers this model supports; null means none are supported.
     */
    public int[] onboarding;

    public DeviceType(int device_type) {
        this.device_type = device_type;
    }

    public boolean onBoradingSupport(int onBoadingType) {
        if (onboarding != null)
            for (int i = 0; i < onboarding.length; i++) {
                // Linear scan; the first matching entry returns true.
                if (onBoadingType == onboarding[i])
                    return true;
            }
        return false;
    }

    /**
     * Parses the second underscore-separated part of the LID as the type, so "x_102_y" looks up
     * type 102. A LID with no underscore or a non-numeric part throws inside the try and gives
     * false, as do an empty LID and an unknown type.
     */
    public static boolean onBoradingSupport(String lid, int onBoadingType) {
        if (!TextUtils.isEmpty(lid)) {
            String[] array = lid.split("_");
            try {
                DeviceType deviceType = AppSettings.getInstance().getDeviceType(Integer.valueOf(array[1]));
                if (deviceType != null)
                    return deviceType.onBoradingSupport(onBoadingType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + device_type;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DeviceType other = (DeviceType) obj;
        if (device_type != other.device_type)
            return false;
        return true;
    }

}

/*
 * Immutable device record holding a serial, a nickname and two forms of the name, from which it
 * derives two display strings. getDecodedName prefers the Base64-decoded encodedName and falls
 * back to plainName. getDisplayName prefers the nickname and otherwise joins the default device
 * name string with the serial.
 */
package net.alnetro.powerstripplus.events;

import android.text.TextUtils;
import android.util.Base64;

import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;

public class DeviceEntry {
  private String serial;
  private String nickname;
  private String plainName;
  private String encodedName;

  public DeviceEntry(String serial, String nickname, String plainName, String encodedName) {
    this.serial = serial;
    this.nickname = nickname;
    this.plainName = plainName;
    this.encodedName = encodedName;
  }

  public String getSerial() {
    return serial;
  }

  public String getNickname() {
    return nickname;
  }

  public String getPlainName() {
    return plainName;
  }

  public String getEncodedName() {
    return encodedName;
  }

  public String getDecodedName() {
    String result;
    if (!TextUtils.isEmpty(getEncodedName())) {
      try {
        // Decoded bytes become a String in the platform default charset; when Base64.decode throws
        // on bad input, plainName is returned instead.
        result = new String(Base64.decode(getEncodedName().getBytes(), Base64.DEFAULT));
      } catch (Exception e) {
        result = getPlainName();
      }

    } else {
      result = getPlainName();
    }

    return result;
  }

  public String getDisplayName() {
    String displayName;
    if (!TextUtils.isEmpty(getNickname())) {
      displayName = getNickname();
    } else {
      // Example: with an empty nickname and serial AB12, the result is the default_device_name
      // string followed directly by AB12, with no separator added.
      displayName = MyApplication.getInstance().getString(R.string.default_device_name) + getSerial();
    }

    return displayName;
  }
}

/*
 * Mutable row state made of a device, a checked flag and a name, each set in the constructor and
 * changed through its setter. Nothing here keeps the name in step with the device.
 */
package net.alnetro.powerstripplus.events;

import net.alnetro.powerstripplus.bean.MyDeviceInfo;

public class DeviceState {
  private MyDeviceInfo device;
  private boolean checked;
  private String name;

  public DeviceState(MyDeviceInfo device, boolean checked, String name) {
    this.device = device;
    this.checked = checked;
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean getChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public MyDeviceInfo getDevice() {
    return device;
  }

  public void setDevice(MyDeviceInfo device) {
    this.device = device;
  }
}

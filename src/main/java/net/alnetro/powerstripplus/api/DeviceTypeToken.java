/*
 * Gson TypeToken subclass that captures ArrayList<DeviceType> for DeviceService.getDeviceTypes and
 * keeps a reference to the creating service.
 */
package net.alnetro.powerstripplus.api;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.alnetro.powerstripplus.bean.DeviceType;

class DeviceTypeToken extends TypeToken<ArrayList<DeviceType>> {
    final DeviceService service;

    DeviceTypeToken(DeviceService service) {
        this.service = service;
    }
}

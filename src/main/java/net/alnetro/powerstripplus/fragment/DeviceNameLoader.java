package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;

class DeviceNameLoader implements rx.c.z {

    final DeviceInfoChangeNameFragment fragment;

    DeviceNameLoader(DeviceInfoChangeNameFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public Object call() {
        return fetchName();
    }

    /**
     * 创建请求修改设备名称的服务
     */
    public rx.bk<LinkusException> fetchName() {
        return rx.bk.a(fragment.updateNameRemote());
    }


}

/*
 * Supplies an observable whose single item is the LinkusException returned by the fragment's
 * remote name update. That update runs synchronously when call() is invoked.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;

class DeviceNameLoader implements rx.functions.Func0 {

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
    public rx.Observable<LinkusException> fetchName() {
        return rx.Observable.just(fragment.updateNameRemote());
    }


}

/*
 * call() fetches the product URL through the fragment straight away. It emits that string as the
 * observable's only item.
 */
package net.alnetro.powerstripplus.fragment;

import rx.functions.Func0;

class SettingUrlSupplier implements Func0 {

    private final SettingFragment fragment;

    SettingUrlSupplier(SettingFragment settingFragment) {
        fragment = settingFragment;
    }

    @Override
    public Object call() {
        return buildUrlRequest();
    }

    public rx.Observable<String> buildUrlRequest() {
        return rx.Observable.just(fragment.fetchProductUrl());
    }
}

/*
 * Rx action that passes a stored LinkusException to the device fragment's showError each time it
 * is called; the Long tick only triggers it.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;

import rx.functions.Action1;

class ShowErrorAction implements Action1<Long> {

    final LinkusException error;
    final DeviceManagerFragment fragment;

    /**
     * 显示错误
     */
    ShowErrorAction(DeviceManagerFragment fragment, LinkusException error) {
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public void call(Long tick) {
        showError(tick);
    }

    public void showError(Long tick) {
        fragment.showError(error);
    }

}

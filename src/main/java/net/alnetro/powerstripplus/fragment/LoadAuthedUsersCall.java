/*
 * Deferred Rx source that fetches the authorized users of the fragment's current device by the
 * roster item's LID and emits the list as one value. The fragment's rosterItem must be non-null
 * when this runs.
 */
package net.alnetro.powerstripplus.fragment;

import java.util.List;

import net.alnetro.linkus.sdk.bean.AuthedUser;

import rx.Observable;
import rx.functions.Func0;

class LoadAuthedUsersCall implements Func0<Observable<List<AuthedUser>>> {

    final DeviceManagerFragment fragment;

    /**
     * 获取当前设备已授权的用户列表
     */
    LoadAuthedUsersCall(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Observable<List<AuthedUser>> call() {
        return loadAuthedUsers();
    }

    public Observable<List<AuthedUser>> loadAuthedUsers() {
        List<AuthedUser> users = fragment.getAuthedUsers(fragment.rosterItem.LID);
        return Observable.just(users);
    }

}

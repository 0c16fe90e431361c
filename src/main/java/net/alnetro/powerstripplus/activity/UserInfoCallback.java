/*
 * Subscriber that stores fetched user info: it updates and saves the current user, then records a
 * logged-in user entry with the same identity plus an avatar and a mobile number.
 */
package net.alnetro.powerstripplus.activity;

import net.alnetro.linkus.sdk.bean.UserInfo;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.bean.User;
import net.alnetro.powerstripplus.rx.ResultSubscriber;
import net.alnetro.powerstripplus.utils.AppSettings;

class UserInfoCallback extends ResultSubscriber<UserInfo> {
    final MainActivity activity;
    UserInfoCallback(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onResult(UserInfo userInfo) {
        // A null userInfo, which the loader emits on failure, leaves the saved settings unchanged.
        if (userInfo != null) {
            User currentUser = MyApplication.getCurrentUser();
            currentUser.setUserInfo(userInfo);
            AppSettings.getInstance().saveUser(currentUser);

            // The new entry is built from the current user's name, JID and uid, so only avatarUrl
            // and mobile come from userInfo.
            User loginedUser = new User(currentUser.username, currentUser.JID, currentUser.uid);
            loginedUser.avatarUrl = userInfo.avatarUrl;
            loginedUser.mobile = userInfo.mobile;
            AppSettings.getInstance().addLoginedUser(loginedUser);
        }
    }

    @Override
    public void onFailure(Throwable e) {

    }
}

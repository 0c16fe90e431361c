/*
 * A Runnable that displays the roster item's avatar in the fragment's avatarImage through
 * AvatarLoader, skipping the call when avatarImage is null.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.bean.RosterItemDB;
import net.alnetro.powerstripplus.widget.avatar.AvatarLoader;

class VCardAvatarUpdater implements Runnable {
    final RosterItemDB rosterItem;
    final VCardFragment fragment;
    VCardAvatarUpdater(VCardFragment f, RosterItemDB item) {
        fragment = f;
        rosterItem = item;
    }
    @Override
    public void run() {
        if (fragment.avatarImage != null) {
            AvatarLoader.getInstance().displayAvatar(rosterItem, fragment.avatarImage);
        }
    }
}

/*
 * A Runnable that writes the roster item's display name into the fragment's nickname text,
 * skipping the write when nicknameText is null.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.bean.RosterItemDB;

class VCardNameUpdater implements Runnable {
    final RosterItemDB rosterItem;
    final VCardFragment fragment;
    VCardNameUpdater(VCardFragment f, RosterItemDB item) {
        fragment = f;
        rosterItem = item;
    }
    @Override
    public void run() {
        if (fragment.nicknameText != null) {
            fragment.nicknameText.setText(rosterItem.displayName);
        }
    }
}

/*
 * Per-item roster callbacks for add, remove and update, plus presence changes; RosterItemsListener
 * is the batched counterpart.
 */
package net.alnetro.linkus.sdk.listener;

import net.alnetro.linkus.sdk.bean.RosterItem;

public interface RosterItemListener {

	void rosterItemAdded(RosterItem rosterItem);

	void rosterItemRemoved(RosterItem rosterItem);

	void rosterItemUpdated(RosterItem rosterItem);

	void presenceChange(RosterItem rosterItem);

}

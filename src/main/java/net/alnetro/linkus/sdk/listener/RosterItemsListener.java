/*
 * Batched roster callbacks: add, remove and update each deliver an ArrayList of RosterItem, while
 * presence changes still arrive one item at a time.
 */
package net.alnetro.linkus.sdk.listener;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.RosterItem;

public interface RosterItemsListener {

	void rosterItemAdded(ArrayList<RosterItem> rosterItems);

	void rosterItemRemoved(ArrayList<RosterItem> rosterItems);

	void rosterItemUpdated(ArrayList<RosterItem> rosterItems);

	void presenceChange(RosterItem rosterItem);

}

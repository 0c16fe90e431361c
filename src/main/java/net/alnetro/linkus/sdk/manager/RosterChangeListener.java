/*
 * Turns Smack roster callbacks into RosterItem notifications for every listener registered on the
 * owning RosterManager. Presence, update and add events look each address up through the manager's
 * getRosterItem, so contacts it rejects (missing, device type 0, or subscription other than both)
 * are dropped. Deletions instead build a RosterItem from each address without any lookup. The
 * manager's rosterItemsListeners list is the state read on every event.
 */
package net.alnetro.linkus.sdk.manager;

import java.util.ArrayList;
import java.util.Collection;

import net.alnetro.linkus.sdk.bean.RosterItem;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

/**监听器*/
final class RosterChangeListener implements RosterListener {
	/**
	 * Back-reference whose getRosterItem and listener list drive every callback.
	 */
	private RosterManager manager;
	
	RosterChangeListener(RosterManager manager) {
		this.manager = manager;
	}
	
	/**
	 * 当联系人的presence改变的时候
	 * 
	 * @param presence
	 *            联系人的presence
	 */
	@Override
	public void presenceChanged(Presence presence) {
		// Presence senders carry a full address such as user@host/res; it is reduced to user@host
		// so it matches the roster key.
		String lid = RosterManager.parseBareLID(presence.getFrom());
		RosterItem updateItem = this.manager.getRosterItem(lid);
		// Presence from a contact that getRosterItem filters out is not forwarded to any listener.
		if (updateItem == null)
			return;
		
		// The freshly built item already holds the roster's presence; these two fields are
		// overwritten with this event's own presence.
		updateItem.presenceType = presence.getType().name();
		updateItem.presenceStatus = presence.getStatus();
		
		int size = this.manager.rosterItemsListeners.size();
		for (int i = 0; i < size; ++i)
			this.manager.rosterItemsListeners.get(i).presenceChange(updateItem);
	}
	
	/**
	 * 当联系人资讯更新的时候
	 * 
	 * @param addresses
	 *            联系人jid集合
	 */
	@Override
	public void entriesUpdated(Collection<String> addresses) {
		// Listeners are called even when every address is filtered out, and then receive an empty
		// list.
		ArrayList<RosterItem> updatedItems = new ArrayList<RosterItem>();
		for (String jid : addresses) {
			RosterItem updateItem = this.manager.getRosterItem(jid);
			if (updateItem != null)
				updatedItems.add(updateItem);
		}
		
		int size = this.manager.rosterItemsListeners.size();
		for (int i = 0; i < size; ++i)
			this.manager.rosterItemsListeners.get(i).rosterItemUpdated(updatedItems);
	}
	
	/**
	 * 当联系人资讯删除的时候
	 * 
	 * @param addresses
	 *            联系人jid集合
	 */
	@Override
	public void entriesDeleted(Collection<String> addresses) {
		// Removed addresses are not looked up or filtered, so every address yields an item built
		// from the address alone, whatever its device type.
		ArrayList<RosterItem> deletedItems = new ArrayList<RosterItem>();
		for (String jid : addresses) {
			deletedItems.add(new RosterItem(jid));
		}
		
		int size = this.manager.rosterItemsListeners.size();
		for (int i = 0; i < size; ++i)
			this.manager.rosterItemsListeners.get(i).rosterItemRemoved(deletedItems);
	}
	
	@Override
	public void entriesAdded(Collection<String> addresses) {
		// Same filtering as entriesUpdated: only addresses that getRosterItem accepts reach the
		// listeners.
		ArrayList<RosterItem> addItems = new ArrayList<RosterItem>();
		for (String jid : addresses) {
			RosterItem addItem = this.manager.getRosterItem(jid);
			if (addItem != null)
				addItems.add(addItem);
		}
		
		int size = this.manager.rosterItemsListeners.size();
		for (int i = 0; i < size; ++i)
			this.manager.rosterItemsListeners.get(i).rosterItemAdded(addItems);
	}
}

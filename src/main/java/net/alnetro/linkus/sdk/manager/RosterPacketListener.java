/*
 * Receives every RosterPacket arriving on the connection. Whenever a packet carries no items, it
 * calls rosterItemAdded with an empty list on each listener of the manager; packets that carry
 * items produce no notification here.
 */
package net.alnetro.linkus.sdk.manager;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.RosterItem;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * 拦截器,用来本地维护好友列表
 */
final class RosterPacketListener implements PacketListener {
	private RosterManager manager;
	
	RosterPacketListener(RosterManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void processPacket(Packet packet) {
		// The cast holds because init registers this listener behind a RosterPacket type filter.
		RosterPacket rosterPacket = (RosterPacket) packet;
		// 全量后才能本地加缓存
		if (rosterPacket.getRosterItemCount() == 0) {
			int size = this.manager.rosterItemsListeners.size();
			for (int i = 0; i < size; ++i) {
				this.manager.rosterItemsListeners.get(i).rosterItemAdded(new ArrayList<RosterItem>());
			}
		}
	}
}

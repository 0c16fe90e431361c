/*
 * Static helpers that read contact presence from the roster of the shared connection, build the
 * SDK's default available and unavailable presences, and compare two presences. They get the
 * connection through ConnectionManager.getConnection, so ConnectionManager.init must have run
 * first.
 */
package net.alnetro.linkus.sdk.manager;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.RosterItem;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 上线状态管理
 *
 */
public final class PresenceManager {

	public final static String status_free_to_chat = "空闲";
	public final static String status_online = "在线";
	public final static String status_do_not_disturb = "正忙";
	public final static String status_away = "离开";
	public final static String status_extended_away = "离开";
	public final static String status_invisible = "离线";
	public final static String status_on_phone = "电话中";
	
	public static boolean isAvailable(String userId){
		// Passes userId to the roster unchanged, unlike getPresence, which strips the resource
		// first.
		Presence presence = ConnectionManager.getConnection().getRoster().getPresence(userId);
		// True only when the contact is available and isAway reports false.
		return (presence.isAvailable() && !presence.isAway());
	}
	
	public static boolean isAvailable(Presence presence){
		return (presence.isAvailable() && !presence.isAway());
	}
	
	public static boolean isAvailable(RosterItem rosterItem){
		// Checks only the item's presence type, so a null item counts as unavailable.
		return rosterItem != null && rosterItem.getType() == Presence.Type.available;
	}
	
	public static Presence getPresence(String userId) throws LinkusException{
		// Strips the resource, so "user@host/phone" becomes "user@host" before the roster lookup.
		String bareAddress = StringUtils.parseBareAddress(userId);
		return ConnectionManager.getConnection().getRoster().getPresence(bareAddress);
	}
	
	/**
	 * 返回一个默认的Presence(在线状态)
	 * @return Presence
	 */
	public static Presence getAvailablePresence(){
		// Status free_to_chat, priority 1, chat mode.
		return new Presence(Presence.Type.available, status_free_to_chat, 1, Presence.Mode.chat);
	}
	
	/**
	 * 返回一个默认的Presence(离线状态)
	 * @return Presence
	 */
	public static Presence getUnavailablePresence(){
		// Unavailable type with the do_not_disturb status text, priority 0 and dnd mode.
		return new Presence(Presence.Type.unavailable, status_do_not_disturb, 0, Presence.Mode.dnd);
	}
	
	/**
	 * 判断Presence的状态是否等价
	 * @param oldPresence
	 * @param newPresence
	 * @return
	 */
	public static boolean areEqual(Presence oldPresence , Presence newPresence){
		// The same reference, including both being null, counts as equal, while exactly one null
		// does not.
		if(oldPresence == newPresence) return true;
		if(oldPresence == null || newPresence == null) return false;
		if(oldPresence.getType() != newPresence.getType()) return false;
		if(oldPresence.getMode() != newPresence.getMode()) return false;
		// Status strings are compared with null-safe equality. Priority and any other fields are
		// ignored.
		if(oldPresence.getStatus() == null ? newPresence.getStatus() != null : !oldPresence.getStatus().equals(newPresence.getStatus())) return false;
		return true;
	}
	
}

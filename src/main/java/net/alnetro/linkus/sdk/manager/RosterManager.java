/*
 * Gives access to the logged-in user's contact list and profile. Roster reads and edits go over
 * the XMPP connection from ConnectionManager, while avatar, nickname, user-info and device-group
 * operations are HTTP posts built from HttpManagerImpl base parameters and the current UID. init
 * must be called once a connection exists, to attach the two packet-side listeners; they relay
 * roster events to the RosterItemsListener list held here, and finalize detaches them. Reads
 * return only contacts with a nonzero device type and a subscription of both, each converted by
 * buildRosterItem. Roster edits are IQ set stanzas sent through
 * ConnectionManager.sendPacketForResponse.
 */
package net.alnetro.linkus.sdk.manager;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.bean.UserInfo;
import net.alnetro.linkus.sdk.http.HttpManager;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;
import net.alnetro.linkus.sdk.listener.RosterItemsListener;
import net.alnetro.linkus.sdk.listener.util.ListenerList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人管理器
 */
public final class RosterManager {
	
	// 监听器
	private RosterListener mRosterListener = new RosterChangeListener(this);
	
	/**
	 * 拦截器,用来本地维护好友列表
	 */
	private PacketListener packetListener = new RosterPacketListener(this);
	
	/** 联系人信息监听器 */
	ListenerList<RosterItemsListener> rosterItemsListeners = new ListenerList<RosterItemsListener>();
	
	// 获取联系人用户信息 http://xxxxxx/vcard/get
	private static final String sVcardURL = HttpManager.BASE_URL + "/vcard/";
	// 请求获取移动端联系人设备组
	private static final String sRosterGroupURL = HttpManager.BASE_URL + "/roster_group/";
	
	/**
	 * 获取当前登录用户的用户名
	 * 
	 * @see {@link net.alnetro.linkus.sdk.manager.RosterManager#getServiceName()}
	 * @see {@link net.alnetro.linkus.sdk.manager.RosterManager#parseUID(String)}
	 * @see {@link net.alnetro.linkus.sdk.manager.RosterManager#parseBareLID(String)}
	 * 
	 * @return 当前登录用户的用户名
	 * @throws LinkusException
	 */
	public final String getLID() throws LinkusException {
		// The connection's user is a full address with a resource; it is stripped, so for example
		// alice@host/phone is returned as alice@host.
		return RosterManager.parseBareLID(ConnectionManager.getAuthenticatedConnection().getUser());
	}
	
	/**
	 * 去掉LID中的资源部分
	 * 
	 * @param lid
	 * @return 不含资源部分的LID
	 */
	public static String parseBareLID(String lid) {
		// Smack keeps everything before the first slash, so "alice@host/phone" becomes
		// "alice@host"; an address without a resource comes back unchanged.
		return StringUtils.parseBareAddress(lid);
	}
	
	/**
	 * 获取LID中的UID部分
	 * 
	 * @param lid
	 * @return UID
	 */
	public static String parseUID(String lid) {
		// Returns the local part before '@', so "alice@host/phone" yields "alice".
		return StringUtils.parseName(lid);
	}
	
	/**
	 * 获取当前连接中的服务名称
	 * 
	 * @see {@link net.alnetro.linkus.sdk.manager.RosterManager#getLID()}
	 * 
	 * @return 服务名称
	 * @throws LinkusException
	 */
	public static String getServiceName() throws LinkusException {
		return ConnectionManager.getAuthenticatedConnection().getServiceName();
	}
	
	// 初始化
	public final void init() {
		// 监听联系人变化
		ConnectionManager.getConnection().getRoster().addRosterListener(this.mRosterListener);
		// 监听全量联系人
		PacketTypeFilter typeFilter = new PacketTypeFilter(RosterPacket.class);
		// Only RosterPacket stanzas reach packetListener; the filter is what lets RosterPacketListener
		// cast every packet without a type check.
		ConnectionManager.getConnection().addPacketListener(this.packetListener, typeFilter);
	}
	
	// 销毁
	@Override
	protected final void finalize() throws Throwable {
		// 取消监听联系人变化
		ConnectionManager.getConnection().getRoster().removeRosterListener(this.mRosterListener);
		// 取消监听全量联系人
		ConnectionManager.getConnection().removePacketListener(this.packetListener);
		// Detaching uses getConnection() as it stands when finalize runs, so the removals only
		// take effect on the same connection that init registered on.
		super.finalize();
	}
	
	/**
	 * 强制重新从服务器拉取好友列表。
	 * 
	 * @see net.alnetro.linkus.sdk.manager.RosterManager
	 * @see net.alnetro.linkus.sdk.listener.RosterItemsListener
	 * 
	 * @throws LinkusException
	 */
	public final void reloadRoster() throws LinkusException {
		try {
			ConnectionManager.getAuthenticatedConnection().getRoster().reloadRosters();
		} catch (XMPPException e) {
			// Only the error code (0 without a stanza error, as on a timeout) and message of the
			// XMPPException are kept; the LinkusException is rethrown unchanged.
			throw new LinkusException(e.getXMPPError() == null ? 0 : e.getXMPPError().getCode(), e.getMessage());
		} catch (LinkusException e) {
			throw e;
		}
	}
	
	/**
	 * 获取移动端联系人列表
	 * 
	 * @return 联系人列表
	 */
	public final ArrayList<RosterItem> getAllRosterItem() {
		Roster roster = ConnectionManager.getConnection().getRoster();
		ArrayList<RosterItem> rosterItems = new ArrayList<RosterItem>();
		// An entry is skipped when its device type is 0 or its subscription is none, to or from;
		// getRosterItem applies the same test, so both methods agree on which contacts exist.
		for (RosterEntry rosterEntry : roster.getEntries()) {
			// 仅列出可用的，移动端的联系人
			if (rosterEntry.getDevicetype() != 0 && rosterEntry.getType() == RosterPacket.ItemType.both) {
				RosterItem rosterItem = RosterManager.buildRosterItem(roster, rosterEntry);
				rosterItems.add(rosterItem);
			}
		}
		// An empty list, never null, when no entry qualifies.
		return rosterItems;
	}
	
	/**
	 * Copies one roster entry into a new RosterItem: bare address, group names, absolute avatar
	 * URL, device type, auth value, name, subscription type name, status, and finally the roster's
	 * current presence for the entry. Auth, status and presence are each copied only when
	 * non-null; otherwise those fields keep whatever the RosterItem constructor gave them.
	 */
	private static RosterItem buildRosterItem(Roster roster, RosterEntry entry) {
		// LID
		RosterItem rosterItem = new RosterItem(RosterManager.parseBareLID(entry.getUser()));
		// 分组
		for (RosterGroup rosterGroup : entry.getGroups()) {
			rosterItem.addGroupName(rosterGroup.getName());
		}
		// 头像地址
		rosterItem.avatarUrl = HttpManagerImpl.fillUrl(entry.getAvatarUrl());
		// 字段扩展：设备类型
		rosterItem.devicetype = entry.getDevicetype();
		// 字段扩展：验证
		if (entry.getAuth() != null)
			rosterItem.auth = entry.getAuth().getValue();
		// 名称
		rosterItem.name = entry.getName();
		// 联系人类别
		rosterItem.itemType = entry.getType().name();
		// 联系人状态
		if (entry.getStatus() != null)
			rosterItem.itemStatus = entry.getStatus().toString();
		// 联系人在线状态
		Presence presence = roster.getPresence(entry.getUser());
		if (presence != null) {
			// The enum name is stored, so listeners see strings such as "available" or
			// "unavailable".
			rosterItem.presenceType = presence.getType().name();
			rosterItem.presenceStatus = presence.getStatus();
		}
		return rosterItem;
	}
	
	/**
	 * 更新当前用户的头像
	 * 
	 * @param context
	 * @param bitmap
	 *            头像位图，会缩放为128*128
	 * 
	 * @return 头像url
	 * @throws LinkusException
	 */
	public final String updateAvatar(Context context, Bitmap bitmap) throws LinkusException {
		// A null bitmap returns null without any request.
		if (bitmap == null)
			return null;
		
		String avatarUrl;
		// The avatar is always sent at 128x128; toPngBytes recycles this scaled copy, and the
		// caller's bitmap, which is the copy when it is already 128x128, is not recycled.
		Bitmap scaleBitmap = RosterManager.scaleAvatar(bitmap);
		// The PNG bytes are posted with the base parameters plus user_name, and the response body
		// is parsed as a JSON object.
		try {
			RequestParameters parameters = HttpManagerImpl.getBaseParamter();
			parameters.add("user_name", ManagerFactory.getConnectionManager().getUid());
			String requestFile = HttpManagerImpl.getInstance().postBytes(RosterManager.sVcardURL + "upload", parameters,
					RosterManager.toPngBytes(scaleBitmap, scaleBitmap != bitmap), "image/png");
			JSONObject requestData = new JSONObject(requestFile);
			// optString gives "" when avatar_url is absent, and that empty string is still passed
			// to fillUrl.
			avatarUrl = HttpManagerImpl.fillUrl(requestData.optString("avatar_url"));
		} catch (JSONException e) {
			// Only a JSON parse failure is converted to parse_err here; LinkusException from the
			// post itself passes straight through.
			throw new LinkusException(LinkusException.parse_err, e);
		}
		
		return avatarUrl;
	}
	
	/**
	 * 更新子设备的头像
	 * 
	 * @param context
	 * @param UID
	 *            设备ID
	 * @param bitmap
	 *            头像位图，会缩放为128*128
	 * @return 头像url
	 * @throws LinkusException
	 */
	public final String updateAvatar(Context context, String UID, Bitmap bitmap) throws LinkusException {
		// A null or empty UID, or a null bitmap, returns null without posting.
		if (UID == null || UID.length() == 0 || bitmap == null)
			return null;
		
		String avatarUrl = null;
		Bitmap scaleBitmap = RosterManager.scaleAvatar(bitmap);
		try {
			RequestParameters parameters = HttpManagerImpl.getBaseParamter();
			parameters.add("user_name", ManagerFactory.getConnectionManager().getUid());
			// Only the local part of UID is sent, so a full address such as "dev1@host/res" posts
			// device_id "dev1".
			parameters.add("device_id", RosterManager.parseUID(UID));
			// Unlike the user avatar, this goes to the avatar_device upload path on BASE_URL
			// rather than the vcard path.
			String requestFile = HttpManagerImpl.getInstance().postBytes(HttpManagerImpl.BASE_URL
					+ "/avatar_device/upload", parameters, RosterManager.toPngBytes(scaleBitmap, scaleBitmap != bitmap), "image/png");
			JSONObject requestData = new JSONObject(requestFile);
			// Same handling as the user avatar: a missing avatar_url becomes fillUrl("").
			avatarUrl = HttpManagerImpl.fillUrl(requestData.optString("avatar_url"));
		} catch (JSONException e) {
			throw new LinkusException(LinkusException.parse_err, e);
		}
		return avatarUrl;
	}
	
	/**
	 * 更新当前用户的帐号昵称
	 * 
	 * @param nickName
	 * @throws LinkusException
	 */
	public final void updateName(String nickName) throws LinkusException {
		// The server stores the nickname Base64-encoded as UTF-8, which getUserInfo decodes; a
		// null nickname is sent as an empty nick_name.
		if (nickName != null) {
			nickName = StringUtils.encodeBase64UTF8(nickName);
		} else {
			nickName = "";
		}
		String jsonData = "{" + "\"user_name\":\"" + ManagerFactory.getConnectionManager().getUid()
				+ "\", \"nick_name\":\"" + nickName + "\"" + "}";
		// The response body is ignored; only a LinkusException from the post signals failure.
		HttpManagerImpl.getInstance().postJson(RosterManager.sVcardURL + "setNickName",
				HttpManagerImpl.getBaseParamter(), jsonData);
	}
	
	/**
	 * 更新联系人名称
	 * 
	 * @param LID
	 * @param name
	 *            名称
	 * @throws LinkusException
	 */
	public final void updateName(String LID, String name) throws LinkusException {
		// Nothing is sent when LID is not in the roster or the name already matches; a null name
		// always passes this check.
		RosterEntry rosterEntry = ConnectionManager.getAuthenticatedConnection().getRoster().getEntry(LID);
		if (rosterEntry == null || (name != null && name.equals(rosterEntry.getName())))
			return;
		RosterPacket rosterPacket = new RosterPacket();
		rosterPacket.setType(IQ.Type.SET);
		// The item carries only the address and the new name.
		RosterPacket.Item item = new RosterPacket.Item(LID, name);
		rosterPacket.addRosterItem(item);
		ConnectionManager.sendPacketForResponse(rosterPacket);
	}
	
	/***
	 * 获取当前用户信息
	 * 
	 * @return 用户信息实体
	 * @throws LinkusException
	 */
	public final UserInfo getUserInfo() throws LinkusException {
		// Posts user_name to vcard/get, then fills a new UserInfo from avatar_url, mobile and the
		// Base64 nick_name of the JSON reply.
		String jsonData = "{" + "\"user_name\":\"" + ManagerFactory.getConnectionManager().getUid() + "\"" + "}";
		String requestString = HttpManagerImpl.getInstance().postJson(RosterManager.sVcardURL + "get",
				HttpManagerImpl.getBaseParamter(), jsonData);
		
		try {
			UserInfo userInfo = new UserInfo();
			JSONObject jsonObject = new JSONObject(requestString);
			// 头像URL
			userInfo.avatarUrl = HttpManagerImpl.fillUrl(jsonObject.optString("avatar_url"));
			// 手机号码
			userInfo.mobile = jsonObject.optString("mobile");
			// 昵称
			String nickName = jsonObject.optString("nick_name");
			if (nickName != null) {
				try {
					// A nickname that cannot be decoded fails the whole call with parse_err, and
					// the cause is not attached.
					userInfo.nickname = StringUtils.decodeBase64UTF8(nickName);
				} catch (Exception exception) {
					throw new LinkusException(LinkusException.parse_err);
				}
			}
			return userInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			// The JSON error is printed and then replaced by parse_err without its cause.
			throw new LinkusException(LinkusException.parse_err);
		}
	}
	
	/**
	 * 通过LID获取放回联系人信息,如果不存在或者不是移动端设置则不返回
	 * 
	 * @param LID
	 * @return 联系人信息
	 */
	public final RosterItem getRosterItem(String LID) {
		// Returns null when the entry is missing or fails the device-type and subscription test;
		// RosterChangeListener relies on that null to drop events.
		Roster roster = ConnectionManager.getConnection().getRoster();
		RosterItem rosterItem = null;
		RosterEntry rosterEntry = roster.getEntry(LID);
		// 仅列出可用的，移动端的联系人
		if (rosterEntry != null && rosterEntry.getDevicetype() != 0
				&& rosterEntry.getType() == RosterPacket.ItemType.both) {
			rosterItem = RosterManager.buildRosterItem(roster, rosterEntry);
		}
		
		return rosterItem;
	}
	
	/**
	 * 删除指定的联系人
	 * 
	 * @param LID
	 * @throws LinkusException
	 */
	public final void removeRoster(String LID) throws LinkusException {
		// An address not in the roster is ignored. Otherwise the current entry is copied with
		// toRosterItem and retyped as remove, which in a roster set asks the server to delete it.
		if (ConnectionManager.getAuthenticatedConnection().getRoster().getEntry(LID) != null) {
			RosterPacket rosterPacket = new RosterPacket();
			rosterPacket.setType(IQ.Type.SET);
			RosterPacket.Item item = RosterEntry.toRosterItem(ConnectionManager.getAuthenticatedConnection().getRoster().getEntry(LID));
			item.setItemType(RosterPacket.ItemType.remove);
			rosterPacket.addRosterItem(item);
			ConnectionManager.sendPacketForResponse(rosterPacket);
		}
	}
	
	/***
	 * 更新指定联系人资料
	 * 
	 * @param rosterItem
	 * @throws LinkusException
	 */
	public final void updateRoster(RosterItem rosterItem) throws LinkusException {
		// A null item, or one whose LID is not in the roster, returns without sending.
		if (rosterItem == null)
			return;
		RosterEntry rosterEntry = ConnectionManager.getAuthenticatedConnection().getRoster().getEntry(rosterItem.LID);
		if (rosterEntry == null)
			return;
		// old is used only for the entry's current group names.
		RosterItem old = RosterManager.buildRosterItem(ConnectionManager.getAuthenticatedConnection().getRoster(), rosterEntry);
		RosterPacket rosterPacket = new RosterPacket();
		rosterPacket.setType(IQ.Type.SET);
		// A roster set replaces the entry, so the item starts from its current name and groups; an
		// unchanged update sends nothing.
		RosterPacket.Item item = new RosterPacket.Item(rosterItem.LID, rosterEntry.getName());
		for (String group : old.groupNames) {
			item.addGroupName(group);
		}
		boolean isChange = false;
		/** 昵称修改 */
		if (rosterItem.name != null && !rosterItem.name.equals(rosterEntry.getName())) {
			isChange = true;
			item.setName(rosterItem.name);
		}
		/** 修改分组 */
		for (String group : rosterItem.groupNames) {
			if (!old.groupNames.contains(group)) {
				isChange = true;
				item.addGroupName(group);
			}
		}
		if (isChange) {
			rosterPacket.addRosterItem(item);
			ConnectionManager.sendPacketForResponse(rosterPacket);
		}
	}
	
	/**
	 * 修改一组联系人信息
	 * 
	 * @param items
	 * @throws LinkusException
	 */
	public final void updateRosters(ArrayList<RosterItem> items) throws LinkusException {
		// A null or empty list sends nothing.
		if (items == null || items.size() == 0)
			return;
		RosterPacket rosterPacket = new RosterPacket();
		rosterPacket.setType(IQ.Type.SET);
		boolean isChange = false;
		for (RosterItem rosterItem : items) {
			// Each item is handled as in updateRoster, but unknown LIDs are skipped instead of
			// ending the call.
			RosterEntry rosterEntry = ConnectionManager.getAuthenticatedConnection().getRoster().getEntry(rosterItem.LID);
			if (rosterEntry == null)
				continue;
			// If the same LID appears twice, both occurrences are compared against the same
			// unchanged entry, and both items can end up in the packet.
			RosterItem old = RosterManager.buildRosterItem(ConnectionManager.getAuthenticatedConnection().getRoster(), rosterEntry);
			// A roster set replaces the entry, so the item starts from its current name and groups.
			RosterPacket.Item item = new RosterPacket.Item(rosterItem.LID, rosterEntry.getName());
			for (String group : old.groupNames) {
				item.addGroupName(group);
			}
			boolean itemChanged = false;
			/** 昵称修改 */
			if (rosterItem.name != null && !rosterItem.name.equals(rosterEntry.getName())) {
				itemChanged = true;
				item.setName(rosterItem.name);
			}
			/** 修改分组 */
			for (String group : rosterItem.groupNames) {
				if (!old.groupNames.contains(group)) {
					itemChanged = true;
					item.addGroupName(group);
				}
			}
			// Only changed entries are added to the packet, which is sent if at least one changed.
			if (itemChanged) {
				isChange = true;
				rosterPacket.addRosterItem(item);
			}
		}
		// All changed entries go out in a single IQ set.
		if (isChange)
			ConnectionManager.sendPacketForResponse(rosterPacket);
	}
	
	/**
	 * 把联系人移入该组
	 * 
	 * @param LID
	 * @param groupName
	 * @throws LinkusException
	 */
	public final void moveGroupItem(String LID, String groupName) throws LinkusException {
		// A null or empty group name does nothing.
		if (groupName != null && groupName.length() != 0) {
			RosterEntry rosterEntry = ConnectionManager.getAuthenticatedConnection().getRoster().getEntry(LID);
			if (rosterEntry == null)
				return;
			RosterItem old = RosterManager.buildRosterItem(ConnectionManager.getAuthenticatedConnection().getRoster(), rosterEntry);
			RosterPacket rosterPacket = new RosterPacket();
			rosterPacket.setType(IQ.Type.SET);
			// The item has a null name and, when sent, only groupName as its group. Because a
			// roster set replaces the entry, this moves the contact: groups {A, B} plus "C" become
			// {C}.
			RosterPacket.Item item = new RosterPacket.Item(LID, null);
			boolean isChange = false;
			/** 修改分组 */
			if (!old.groupNames.contains(groupName)) {
				isChange = true;
				item.addGroupName(groupName);
			}
			if (isChange) {
				rosterPacket.addRosterItem(item);
				ConnectionManager.sendPacketForResponse(rosterPacket);
			}
		}
	}
	
	/**
	 * 列出当前用户拥有的设备组名称
	 * 
	 * @return 设备组名称集合
	 * @throws LinkusException
	 */
	public final HashSet<String> listGroupItem() throws LinkusException {
		// The reply must be a JSON array of objects, each with group_name; a missing key or a
		// non-array body becomes parse_err.
		RequestParameters parameters = HttpManagerImpl.getBaseParamter();
		String jsonData = "{" + "\"user_name\":\"" + ManagerFactory.getConnectionManager().getUid() + "\"" + "}";
		String requestString = HttpManagerImpl.getInstance().postJson(RosterManager.sRosterGroupURL + "list",
				parameters, jsonData);
		
		// Duplicate group names in the reply collapse into one entry of the set.
		HashSet<String> groupSet = new HashSet<String>();
		try {
			JSONArray jsonArray = new JSONArray(requestString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String groupName = jsonObject.getString("group_name");
				groupSet.add(groupName);
			}
		} catch (JSONException e) {
			throw new LinkusException(LinkusException.parse_err, e);
		}
		
		return groupSet;
	}
	
	/***
	 * 添加设备组
	 * 
	 * @param groupName
	 *            分组名称
	 * @throws LinkusException
	 */
	public final void addGroupItem(String groupName) throws LinkusException {
		RequestParameters parameters = HttpManagerImpl.getBaseParamter();
		// JSONObject.quote escapes the group name, so quotes in it keep the body valid JSON; a
		// null name is sent as "".
		String jsonData = "{" + "\"user_name\":\"" + ManagerFactory.getConnectionManager().getUid()
				+ "\", \"group_name\":" + JSONObject.quote(groupName) + "}";
		HttpManagerImpl.getInstance().postJson(RosterManager.sRosterGroupURL + "add", parameters, jsonData);
	}
	
	/***
	 * 删除设备组
	 * 
	 * @param groupName
	 *            分组名称
	 * @throws LinkusException
	 */
	public final void deleteGroupItem(String groupName) throws LinkusException {
		RequestParameters parameters = HttpManagerImpl.getBaseParamter();
		// Same body as addGroupItem, sent to the del path; a null name is sent as "".
		String jsonData = "{" + "\"user_name\":\"" + ManagerFactory.getConnectionManager().getUid()
				+ "\", \"group_name\":" + JSONObject.quote(groupName) + "}";
		HttpManagerImpl.getInstance().postJson(RosterManager.sRosterGroupURL + "del", parameters, jsonData);
	}
	
	/***
	 * 修改设备组
	 * 
	 * @param oldGroupName
	 *            旧分组名称
	 * @param newGroupName
	 *            新分组名称
	 * @throws LinkusException
	 */
	public final void modifyGroupItem(String oldGroupName, String newGroupName) throws LinkusException {
		RequestParameters parameters = HttpManagerImpl.getBaseParamter();
		// Built with JSONObject, so all three values are escaped; putting a null value removes
		// that key, so a null name leaves its field out of the body.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("user_name", ManagerFactory.getConnectionManager().getUid());
			jsonData.put("old_group_name", oldGroupName);
			jsonData.put("new_group_name", newGroupName);
			String jsonDataString = jsonData.toString();
			HttpManagerImpl.getInstance().postJson(RosterManager.sRosterGroupURL + "modify", parameters, jsonDataString);
		} catch (JSONException e) {
			// Only errors from building the JSON land here; failures of the post propagate as
			// LinkusException.
			throw new LinkusException(LinkusException.parse_err, e);
		}
	}
	
	/**
	 * 监听联系人信息改变
	 * 
	 * @see net.alnetro.linkus.sdk.listener.RosterItemsListener
	 * 
	 * @param listener
	 *            联系人监听器,用于监听其他设备上联系人改变的情况
	 */
	public final void addRosterItemsListener(RosterItemsListener listener) {
		// Listeners added here receive events from both RosterChangeListener and
		// RosterPacketListener.
		this.rosterItemsListeners.add(listener);
	}
	
	/**
	 * 取消监听联系人信息改变
	 * 
	 * @param listener
	 */
	public final void removeRosterItemsListener(RosterItemsListener listener) {
		this.rosterItemsListeners.remove(listener);
	}
	
	/**
	 * 清除联系人本地缓存
	 * 
	 */
	public final void clearRosterItemCache() {
		ConnectionManager.getConnection().getRoster().clearCache();
	}
	
	/** 缩放图标为128 * 128 */
	private static Bitmap scaleAvatar(Bitmap bitmap) {
		// Both dimensions are forced to 128 with filtering, so the aspect ratio is not kept: a
		// 256x128 bitmap is stretched to 128x128.
		return Bitmap.createScaledBitmap(bitmap, 128, 128, true);
	}
	
	/** 压缩Bitmap为 Png，并回收该Bitmap */
	private static byte[] toPngBytes(Bitmap bitmap, boolean isRecycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (isRecycle) {
			// The bitmap is recycled only after compress has written all its bytes, so the
			// returned data stays intact.
			bitmap.recycle();
		}
		byte[] datas = baos.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect; the bytes were already copied out.
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
}

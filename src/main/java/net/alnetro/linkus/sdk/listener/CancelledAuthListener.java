package net.alnetro.linkus.sdk.listener;

/**
 * Called when the other party deletes or rejects the friendship.
 */
public interface CancelledAuthListener {

	/**
	 * 对方删除或拒绝好友
	 * 
	 * @param type
	 *            取消的类型
	 * @param fromRid
	 *            对方的jid
	 */
	public void beCancelled(String type, String fromRid, String email, String phoneNumber);

}

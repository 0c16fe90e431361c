/*
 * Wraps one static Smack XMPP connection shared by every instance, while the listener lists and
 * ping manager belong to each instance. init configures Smack, registers the cwmprpc and webrtc
 * parsers, builds the connection and attaches a ping-failure handler that disconnects and a
 * SASL-failure listener that reports kickouts. login reconnects, authenticates, and turns every
 * failure into a LinkusException that is passed to the error listeners and rethrown, while success
 * passes the uid to the success listeners and starts server pings. The token, uid, password and
 * packet-sending methods go through getAuthenticatedConnection, so init and a successful login
 * must come first.
 */
package net.alnetro.linkus.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQProvider;
import net.alnetro.linkus.sdk.listener.ErrorListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.listener.util.ErrorListenerList;
import net.alnetro.linkus.sdk.listener.util.SuccessListenerList;
import net.alnetro.linkus.sdk.webrtc.WebRTCExtendProvider;

import org.jivesoftware.smack.AndroidConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.android.debug.AndroidDebugger;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * 连接
 * 连接管理
 *
 */
public final class ConnectionManager {

	/**
	 * 5222 is the standard XMPP client port.
	 */
	private final static Integer port = 5222;
	/**
	 * Read only inside init, so a value set through ManagerFactory.setEnvironment takes effect
	 * only if it is set before init runs.
	 */
	protected static String host = "xmpp.service.example";
	
	/**
	 * 日志
	 */
	static LinkusLogger logger = LinkusLogger.getLogger(ConnectionManager.class.getSimpleName());
	
	/**
	 * True only while login runs, because the finally block resets it. isLogining reads it.
	 */
	private static boolean loggingIn = false;
	
	/**
	 * Created in init and used by login to start pinging, so it is null until init has run.
	 */
	private PingManager pingManager;
	
	/**
	 * 配置
	 */
	private static AndroidConnectionConfiguration connectionConfiguration;
	
	/**
	 * 连接
	 */
	private static XMPPConnection connection;
	
	/**
	 * On a failed ping it disconnects without a status message. Reconnection is disabled in init,
	 * so the session stays down until login is called again.
	 */
	private PingFailedListener pingFailedListener = new PingFailedListener(){
		public void pingFailed(){
			logger.e("Ping failed。。。。");
			closeConnectionAndInvoke(null);
		};
	};
	
	private PacketListener packetListener = new PacketListener(){

		@Override
		public void processPacket(Packet packet) {
			// The cast holds because init registers this listener with a PacketTypeFilter for
			// SASLMechanism.Failure. Other failure conditions are ignored.
			if ("kickout".equals(((SASLMechanism.Failure)packet).getCondition())) {
				if(loginErrorListeners != null){
					loginErrorListeners.notfiyOnError(new LinkusException(LinkusException.kickout));
				}
			}
		}
		
	};
	
	/**
	 * 登录监听器列表
	 */
	private SuccessListenerList<String> loginSuccessListeners = new SuccessListenerList<String>();
	/**
	 * 错误监听
	 */
	ErrorListenerList loginErrorListeners = new ErrorListenerList();
	
	public final void init(Context context,boolean debug){
		// A 20 * 1000 ms reply wait, which sendPacketForResponse also uses as its timeout.
		SmackConfiguration.setPacketReplyTimeout(20 * 1000);//等待Packet回复时间/超时时间/无响应判定
		SmackConfiguration.setDefaultPingInterval(20);//ping间隔时间/秒
		
		XMPPConnection.DEBUG_ENABLED = debug;
		AndroidDebugger.printInterpreted = debug;
		
		ProviderManager pm = ProviderManager.getInstance();
		// Lets query elements in the cwmprpc namespace be parsed by CwmprpcIQProvider and webrtc
		// extensions by WebRTCExtendProvider. They must be registered before any packets arrive.
		pm.addIQProvider("query", "jabber:iq:cwmprpc", new CwmprpcIQProvider());
		pm.addExtensionProvider("webrtc", "http://webrtc.org/xmpp", new WebRTCExtendProvider());
		
		// Picks up the current static host and port.
		connectionConfiguration = new AndroidConnectionConfiguration(host, port,"service.example");
		
		//设置语言
		connectionConfiguration.setLang(context.getResources().getConfiguration().locale.toString());
		//调试器
		connectionConfiguration.setDebuggerEnabled(debug);
		connectionConfiguration.setSASLAuthenticationEnabled(true);
		connectionConfiguration.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		// With automatic reconnection off, every recovery after a drop goes through an explicit
		// login.
		connectionConfiguration.setReconnectionAllowed(false);
		connectionConfiguration.setSendPresence(true);
		
		// In manual mode, Smack leaves incoming subscription requests for the app to answer
		// instead of accepting or rejecting them itself.
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		
		// Replaces the shared static connection, so the last init call decides which connection
		// every instance uses.
		connection = new XMPPConnection(connectionConfiguration);
		
		// The ping manager is tied to this connection, so its failure callback applies to it.
		pingManager = PingManager.getInstanceFor(connection);
		pingManager.registerPingFailedListener(pingFailedListener);
		
		connection.addPacketListener(packetListener, new PacketTypeFilter(SASLMechanism.Failure.class));
	}
	
	/**
	 * 当前登录用户的Token
	 * @return
	 * @throws LinkusException 
	 */
	public final String getToken() throws LinkusException{
		XMPPConnection connection = getAuthenticatedConnection();
		return connection.getToken();
	}
	
	/**
	 * 当前登录用户的Uid
	 * @return
	 * @throws LinkusException 
	 */
	public final String getUid() throws LinkusException{
		return getAuthenticatedConnection().getUid();
	}
	
	/**
	 * 当前登录用户的Pwd
	 * @return
	 * @throws LinkusException 
	 */
	public final String getPassword() throws LinkusException{
		return getAuthenticatedConnection().getPassword();
	}
	
	/**
	 * 获取服务名
	 * @return
	 */
	public final String getServiceName(){
		return connection.getServiceName();
	}
	
	/**
	 * 获取一已验证的连接
	 * @return
	 * @throws LinkusException 
	 */
	protected static XMPPConnection getAuthenticatedConnection() throws LinkusException{
		// The checks run in a fixed order: none created gives xmpp_init_err, not connected gives
		// server_unavailable, and connected but not logged in gives not_authenticated.
		if(connection == null){
			throw new LinkusException(LinkusException.xmpp_init_err);
		}
		/*
		 * 优先判断是否已连接
		 */
		else if(!connection.isConnected()){
			throw new LinkusException(LinkusException.server_unavailable);
		}
		/*
		 * 其次是是否验证成功
		 */
		else if(!connection.isAuthenticated()){
			throw new LinkusException(LinkusException.not_authenticated);
		}
		return connection;
	}
	
	/**
	 * 获取此{@link XMPPConnection}实例<br/>
	 * @return
	 */
	protected static XMPPConnection getConnection(){
		return connection;
	}
	
	/**
	 * 关闭连接
	 */
	public final void closeConnectionAndInvoke(String msg){
		// Does nothing when there is no connection or it is already down. With a msg, an
		// unavailable presence carrying msg as its status and priority -1 is sent as part of the
		// disconnect.
		if(connection != null && connection.isConnected()){
			if(msg != null){
				Presence presence = new Presence(Presence.Type.unavailable, msg, -1, null);
				connection.disconnect(presence);
			}else{
				connection.disconnect();
			}
		}
	}
	
	/**
	 * 登录
	 * 
	 * @param uid
	 * @param token/password
	 * @return 是否登陆成功
	 * @throws LinkusException 登陆失败错误信息详情<br>
	 * -1005 无效的连接<br>
	 * -1012 连接服务器失败<br>
	 * 
	 */
	public final synchronized boolean login(final String username, final String password) throws LinkusException{
		// Set before validation so isLogining reports true for the whole attempt, including failed
		// ones.
		loggingIn = true;
		try{
			if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
				LinkusException exception = new LinkusException(LinkusException.invalid_username_password);
				loginErrorListeners.notfiyOnError(exception);
				throw exception;
			}
			if(connection == null){
				LinkusException exception = new LinkusException(LinkusException.xmpp_init_err);
				loginErrorListeners.notfiyOnError(exception);
				throw exception;
			}
			
			// Each login drops any current session and empties the cached roster, so entries from
			// a previous user are cleared before the fresh connect.
			connection.disconnect();
			connection.getRoster().clearCache();
			connection.connect();
			
			// Skips authentication when the new connection already reports being authenticated.
			if(!connection.isAuthenticated()){
				connection.login(username, password,"AndroidPhone");
			}
			
			// Success listeners receive the uid the server assigned, not the username that was
			// passed in.
			loginSuccessListeners.notfiyOnSuccess(connection.getUid());
			
			// Server pings are scheduled only after a successful login.
			pingManager.maybeSchedulePingServerTask();
		}catch (LinkusException e) {
			logger.e(e);
			loginErrorListeners.notfiyOnError(e);
			throw e;
		}catch (XMPPException e) {
			logger.e(e);
			// Stays 0 when the exception carries no XMPPError, so none of the numeric branches
			// match and the message check below decides. For example, code 503 maps to
			// server_unavailable, 401 to invalid_username_password and 409 to
			// lable_conflict_error.
			int code = 0;
			XMPPError xmppError = e.getXMPPError();
			if (xmppError != null) {
				code = xmppError.getCode();
			}
			if (code == 401) {
				LinkusException exception = new LinkusException(LinkusException.invalid_username_password);
				loginErrorListeners.notfiyOnError(exception);
				throw exception;
			} else if (code == 502 || code == 503 || code == 504) {
				/*  502：忙、繁多
					503：服务不可用
					504：服务器在访问另一台服务器时已超时
				 */
				LinkusException exception = new LinkusException(LinkusException.server_unavailable);
				loginErrorListeners.notfiyOnError(exception);
				throw exception;
			} else if (code == 409) {
				LinkusException exception = new LinkusException(LinkusException.lable_conflict_error);
				loginErrorListeners.notfiyOnError(exception);
				throw exception;
			} else if (e.getMessage() != null && e.getMessage().contains("No response")){
				LinkusException exception = new LinkusException(LinkusException.server_unavailable);
				loginErrorListeners.notfiyOnError(exception);
				throw exception;
			} else {
				LinkusException exception = new LinkusException(LinkusException.invalid_username_password);
				loginErrorListeners.notfiyOnError(exception);
				throw exception;
			}
		} catch(IllegalStateException e){
			logger.e(e);
			// When Smack says the session is already logged in, the exception is logged and the
			// method returns true. Because it is thrown from connection.login, the success
			// listeners and ping scheduling are skipped.
			if(!"Already logged in to server.".equals(e.getMessage())){
				LinkusException exception = new LinkusException(LinkusException.unkonwn_err,e); // Unknown Exception
				loginErrorListeners.notfiyOnError(exception);
				throw exception;
			}
		}catch (Exception e) {
			logger.e(e);
			LinkusException exception = new LinkusException(LinkusException.unkonwn_err,e); // Unknown Exception
			loginErrorListeners.notfiyOnError(exception);
			throw exception;
		}finally{
			loggingIn = false;
		}
		
		// Reached only on success or on an already-logged-in state, because every other failure
		// path throws.
		return true;
	}
	
	/**
	 * 是否正在登录中<br/>
	 * 如果在短时间内进行了重复登录则可以通过此方法防止<br/>
	 * @return
	 */
	public static synchronized boolean isLogining(){
		// Lets callers avoid starting a second login while one is still in progress.
		return loggingIn;
	}
	
	/**
	 * 是否登录
	 * @return
	 */
	public final boolean isLogin(){
		try {
			// True only when all three checks in getAuthenticatedConnection pass.
			getAuthenticatedConnection();
		} catch (LinkusException e) {
			return false;
		}
		return true;
	}
	
	@Override
	protected final void finalize() throws Throwable {
		// The ping manager is null if init never ran.
		if(pingManager != null){
			pingManager.unregisterPingFailedListener(pingFailedListener);
		}
		super.finalize();
	}
	
	/* 
	 *************************************************************************************************
	 * Error/Data Listener
	 *************************************************************************************************
	*/
	
	public final void addLoginSuccessListener(SuccessListener<String> l){
		loginSuccessListeners.add(l);
		// Duplicates are not filtered here, unlike addLoginErrorListener, so adding the same
		// listener twice makes it fire twice.
		logger.i("loginListeners size: " + loginSuccessListeners.size());
	}
	
	public final void removeLoginSuccessListener(SuccessListener<String> l){
		loginSuccessListeners.remove(l);
	}
	
	public final void addLoginErrorListener(ErrorListener l){
		try {
			// Null and already-present listeners are ignored, and any exception is logged instead
			// of thrown.
			if(loginErrorListeners != null && l != null && !loginErrorListeners.contains(l)){
				loginErrorListeners.add(l);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}
	
	public final void removeLoginErrorListener(ErrorListener l){
		try {
			if(loginErrorListeners != null && l != null && loginErrorListeners.contains(l)){
				loginErrorListeners.remove(l);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}
	
	/**
	 * Returns the list held in the field, so changes made through it affect later notifications.
	 */
	public final SuccessListenerList<String> getOnLoginSuccessListeners(){
		return loginSuccessListeners;
	}
	
	public final ErrorListenerList getOnLoginErrorListeners(){
		return loginErrorListeners;
	}
	
	/* 
	 *************************************************************************************************
	 * Public Methods
	 *************************************************************************************************
	*/
	
	/**
	 * 发送一Packet<br/>
	 * 调用此方法前请保证XMPPConnection实例已成功登录;<br/>
	 * XMPPConnection.isAuthenticated()为true
	 * @param packet
	 * @throws LinkusException
	 */
	public static Packet sendPacketForResponse(Packet packet) throws LinkusException{
		// CwmprpcIQ packets are rejected with an unchecked exception and must go through
		// DeviceManager instead.
		if(packet instanceof CwmprpcIQ){
			throw new IllegalArgumentException("Please Call DeviceManager.sendCwmprpcIQ() To Send CwmprpcIQ");
		}
		// The collector is created before sending and matches on packet ID, so a reply that
		// arrives quickly is not lost.
		PacketCollector collector = getAuthenticatedConnection().createPacketCollector(new PacketIDFilter(packet.getPacketID()));
		getAuthenticatedConnection().sendPacket(packet);
		// Blocks for up to the reply timeout, which is 20000 ms after init.
		Packet response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		// Cancelled so the collector stops queuing packets once a result or the timeout has
		// arrived.
		collector.cancel();
		if (response == null) {
			logger.w("No response from server on status set.");
			throw new LinkusException(LinkusException.response_out_time);
		}else if(response.getError() != null){
			logger.w("response error : " + response.getError().getMessage());
			// A server error becomes a LinkusException carrying the XMPP error code, for example
			// 503.
			throw new LinkusException(response.getError().getCode());
		}
		return response;
	}
	public static void sendPacket(Packet packet) throws LinkusException{
		if(packet instanceof CwmprpcIQ){
			throw new IllegalArgumentException("Please Call DeviceManager.sendCwmprpcIQ To Send CwmprpcIQ");
		}
		// Sends without waiting for any reply. It still requires an authenticated connection.
		getAuthenticatedConnection().sendPacket(packet);
	}
	
	public final void addConnectionListener(ConnectionListener l){
		// Requires init to have created the connection first.
		connection.addConnectionListener(l);
	}
	
	public final void removeConnectionListener(ConnectionListener l){
		connection.removeConnectionListener(l);
	}

}

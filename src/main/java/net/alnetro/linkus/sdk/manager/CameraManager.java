/*
 * Bridges a native peer-call library to XMPP signaling. The static block loads the library, and
 * init registers this object as its callback and adds a packet listener for messages carrying the
 * webrtc extension. Actions and SDP produced by the native side leave as chat messages built
 * around a WebRTCExtension, while incoming ones are unpacked by SignalingListener and passed to
 * PeerApi.peerApiAction. init must run before the native side sends anything, since xmppClient is
 * set there, and send failures reach registered CameraEventListeners as Connect_Error.
 */
package net.alnetro.linkus.sdk.manager;

import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.listener.CameraEventListener;
import net.alnetro.linkus.sdk.webrtc.WebRTCExtension;
import net.alnetro.linkus.sdk.webrtc.WebrtcXmppClient;

import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.pjsip.pjpeerhandlers.PeerApi;
import org.pjsip.pjpeerhandlers.PjpeerHandlersCallback;

/**
 * 监控管理
 */
public class CameraManager extends PjpeerHandlersCallback {

	public static final String LIB_FILENAME = "pjpeerhandlers";
	private static LinkusLogger logger = LinkusLogger.getLogger(CameraManager.class.getSimpleName());

	private WebrtcXmppClient xmppClient;

	static{
		// A load failure is only logged, so the class still loads even without the native library.
		try {
			System.loadLibrary(LIB_FILENAME);
		} catch (UnsatisfiedLinkError e) {
			logger.e(LIB_FILENAME + " UnsatisfiedLinkError: " + e.getMessage());
		}
	}

	/**
	 * 状态改变
	 */
	@Override
	public void onStatusChanged(String peername, int mediastatus) {
		logger.d("peername=" + peername + ",status=" + mediastatus);
	}

	/**
	 * 发送状态
	 */
	@Override
	public void onSendAction(String peername, String action, String description) {
		logger.d("peername=" + peername + ",action=" + action + ",status=" + description);
		
		try {
			Message message = new Message();
			message.setTo(peername);
			message.setType(Message.Type.chat);
			WebRTCExtension webRTCExtension = new WebRTCExtension();
			webRTCExtension.setValue("action", action);
			if (description != null) {
				webRTCExtension.setValue("status", description);
			}
			message.addExtension(webRTCExtension);
			logger.i(" webrtcxmppclient sendMessage begin ");
			// A LinkusException from sending is turned into a Connect_Error event for the
			// listeners.
			xmppClient.sendMessage(message);
		} catch (LinkusException e) {
			logger.w(e);
			notifyError(CameraEventListener.CameraEventErrorCode.Connect_Error);
		}
	}

	/**
	 * 发送sdp
	 */
	@Override
	public void onSendSdp(String peername, String localsdp, int offerrole) {
		logger.d("peername=" + peername + ",offerrole=" + offerrole + ",localsdp=" + localsdp);
		
		try {
			Message message = new Message();
			message.setTo(peername);
			message.setType(Message.Type.chat);
			WebRTCExtension webRTCExtension = new WebRTCExtension();
			// offerrole 1 marks the local SDP as an offer; any other value sends it as an answer.
			if (offerrole == 1) {
				webRTCExtension.setValue("action", "offer");
			} else {
				webRTCExtension.setValue("action", "answer");
			}
			if (localsdp != null) {
				webRTCExtension.setValue("sdp", localsdp);
			}
			message.addExtension(webRTCExtension);
			logger.i(" webrtcxmppclient sendMessage begin ");
			xmppClient.sendMessage(message);
		} catch (LinkusException e) {
			logger.w(e);
			notifyError(CameraEventListener.CameraEventErrorCode.Connect_Error);
		}
	}

	public void init() {
		int initPeerApi = PeerApi.initPeerApi();
		// A non-zero result is only logged and setup continues.
		if (initPeerApi!=0) {
			Log.e(LIB_FILENAME, "Failed init " + LIB_FILENAME);
		}
		
		PeerApi.setPeerApiCallback(this);
		
		xmppClient = new SignalingListener();
		// Only packets with a webrtc element in the given namespace reach SignalingListener.
		ConnectionManager.getConnection().addPacketListener(xmppClient, new PacketExtensionFilter("webrtc", "http://webrtc.org/xmpp"));
	}

	/**
	 * 监控呼叫
	 * @param peername 对方ID
	 */
	public void call(String peername) {
		PeerApi.startPeerCall(peername);
	}

	/**
	 * 监控挂断
	 * @param peername 对方ID
	 */
	public void hangup(String peername) {
		// The renderer is detached before the call is stopped.
		PeerApi.setIncomingVideoRenderer(null);
		PeerApi.stopPeerCall(peername);
	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onDestroy() {
	}
	
	/**
	 * 设置VideoView
	 * @param surfaceView SurfaceView
	 */
	public void setVideoView(SurfaceView surfaceView) {
		if(surfaceView != null){
			PeerApi.setIncomingVideoRenderer(surfaceView.getHolder().getSurface());
		}
	}
	
	final class SignalingListener extends WebrtcXmppClient{

		@Override
		protected final void handleMessage(Message msg) {
			WebRTCExtension webRTCExtension = (WebRTCExtension) msg.getExtension("webrtc",
					"http://webrtc.org/xmpp");
			String action = webRTCExtension.getValue("action");
			if(!TextUtils.isEmpty(action)){
				// status and sdp travel in the same third argument, with status preferred, e.g. an
				// offer message with only sdp passes the sdp text.
				String sdp = webRTCExtension.getValue("status");					
				if (sdp == null) {
					sdp = webRTCExtension.getValue("sdp");
				}
				PeerApi.peerApiAction(msg.getFrom(), action, sdp);
			}
			
		}
				
	}
	
	/**
	 * Created on first add; null listeners are never stored.
	 */
	private List<CameraEventListener> eventListeners = null;

	/**
	 * 注册监控监听器
	 * @param listener
	 */
	public synchronized void addCameraEventListener(CameraEventListener listener) {
		if(eventListeners == null){
			eventListeners = new ArrayList<CameraEventListener>();
		}
		if(listener != null){
			eventListeners.add(listener);
		}
	}

	/**
	 * 移除监控监听器
	 * @param listener
	 */
	public synchronized void removeCameraEventListener(CameraEventListener listener) {
		if(listener != null && eventListeners != null){
			eventListeners.remove(listener);
		}
	}

	private void notifyError(CameraEventListener.CameraEventErrorCode code) {
		// Does nothing until a listener has been added.
		if(eventListeners != null && code != null){
			for (CameraEventListener listener : eventListeners) {
				listener.onError(code);
			}
		}
		
	}
}

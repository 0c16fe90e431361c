/*
 * Runs one WebRTC call session over XMPP signaling and sends parameter get/set RPCs to IP cameras.
 * init registers a WebrtcXmppClient as a packet listener, hands it to the WebRTCTaskRunner
 * singleton running on its own thread, and subscribes an internal event listener. call, recall and
 * hangup queue RequestTokens to that runner. Signaling events then drive the PeerConnectionClient:
 * an init event builds a fresh client, later events pass it offers, answers, remote SDP and ICE
 * candidates, and close, error or timeout events tear it down through disconnect. The camera
 * methods build CwmprpcIQ packets via DeviceManager, and most of them wait for the reply; init
 * must run first, because signaling, uiNotifies and audioController are only assigned there.
 */
package net.alnetro.linkus.sdk.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.MCardFile;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.DataTransferReq;
import net.alnetro.linkus.sdk.cwmprpc.DataTransferResponse;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValues;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValuesResponse;
import net.alnetro.linkus.sdk.cwmprpc.SetParameterValues;
import net.alnetro.linkus.sdk.listener.PeerConnectionListener;
import net.alnetro.linkus.sdk.listener.WebRTCEventListener;
import net.alnetro.linkus.sdk.listener.WebRTCFileTransNotify;
import net.alnetro.linkus.sdk.listener.WebRTCUINotify;
import net.alnetro.linkus.sdk.webrtc.AudioRouteManager;
import net.alnetro.linkus.sdk.webrtc.PeerConnectionClient;
import net.alnetro.linkus.sdk.webrtc.RequestToken;
import net.alnetro.linkus.sdk.webrtc.WebRTCRecord;
import net.alnetro.linkus.sdk.webrtc.WebRTCTaskRunner;
import net.alnetro.linkus.sdk.webrtc.WebrtcXmppClient;
import net.alnetro.linkus.sdk.webrtc.settings.AudioSetting;
import net.alnetro.linkus.sdk.webrtc.settings.AudioSettings;

import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.VideoRenderer;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

public class WebRTCManager {

	static LinkusLogger logger = LinkusLogger.getLogger(WebRTCManager.class.getSimpleName());

	/**
	 * Stays null until init runs, so addUINotify and removeUINotify called earlier do nothing.
	 */
	List<WebRTCUINotify> uiNotifies = null;

	/**
	 * Set by a reject event and cleared by call, recall and hangup; while it is true,
	 * setCamVideoAndAudioSend sends nothing.
	 */
	boolean rejected = false;
	Context context;
	PeerConnectionClient peerConnectionClient;
	WebrtcXmppClient signaling;
	PeerConnectionListener peerConnectionListener;
	private Thread thread;
	private AudioRouteManager audioController;

	public void init(Context context) {
		this.context = context;
		signaling = new WebrtcXmppClient();
		audioController = AudioRouteManager.create(context);

		// The filter lets only packets carrying the webrtc extension in that namespace reach the
		// signaling client.
		ConnectionManager.getConnection().addPacketListener(signaling, new PacketExtensionFilter("webrtc", "http://webrtc.org/xmpp"));

		// The runner is given the signaling client before its thread is started.
		WebRTCTaskRunner.getInstance().setSignaling(signaling);
		thread = new Thread(WebRTCTaskRunner.getInstance());
		thread.start();

		uiNotifies = new LinkedList<WebRTCUINotify>();

		// The field initializer has already created eventListener by this point, so the signaling
		// client now routes its events into the peer connection handling below.
		addWebRTCEventListener(eventListener);

	}

	public synchronized void addUINotify(WebRTCUINotify notify) {
		if (uiNotifies != null) {
			uiNotifies.add(notify);
		}
	}

	public synchronized void removeUINotify(WebRTCUINotify notify) {
		if (uiNotifies != null) {
			uiNotifies.remove(notify);
		}
	}

	public void cancelTask() {
		logger.i(" cancelTask ");
		// The cancel is expressed as a media-ready notice to the signaling client, which is the
		// only effect here.
		signaling.onMediaReady();
	}

	public void resetWebrtcClientState() {
		if (signaling != null) {
			logger.i(" resetWebrtcClientState ");
			signaling.reset();
		}
	}

	public void setSpeakerphoneOn(boolean on) {
		// The argument is inverted into the static playback mute flag: on=false sets _ismute to
		// true. Because the field is static, it applies to every audio track.
		WebRtcAudioTrack._ismute = !on;

	}

	public void setMicrophoneMute(boolean on) {
		// 静音前先等待
		if(on){
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		WebRtcAudioRecord._isMute = on;

	}

	public void setPlay(boolean on){
		// Changes the audio route to or from the speakerphone, while setSpeakerphoneOn only
		// toggles the playback mute flag.
		audioController.setSpeakerphone(on);
	}
	
	public void setP2pFileInfo(String url, int storeType, String name, int linkageId ){
		// Dereferences the current client directly, so callers must use this and
		// setPeerFileTransNotify only while a peer connection exists (after an init event and
		// before disconnect).
		peerConnectionClient.setFileInfo(url, storeType, name, linkageId);
	}
	
	public void setPeerFileTransNotify(WebRTCFileTransNotify peerFileTransNotify){
		peerConnectionClient.setFileTransNotify(peerFileTransNotify);
	}
	
	public Bitmap getScreenshot(){
		// The frame comes from static PeerConnectionClient state but is returned only while a
		// client instance exists; otherwise the result is null.
		if(this.peerConnectionClient != null)
		{
			return PeerConnectionClient.getRemoteFrame();
		}
		return null;

		
	}

	public synchronized void resetWebrtcXmppclientSt() {
		// Performs the same reset as resetWebrtcClientState but without the null check, so init
		// must have run; it holds this object's lock, which disconnect also takes.
		signaling.reset();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// When this manager is collected, its internal listener is removed from the signaling
		// client.
		removeWebRTCEventListener(eventListener);
	}

	public void setPeerConnectionListener(PeerConnectionListener listener) {
		// The listener is stored so that a client created later by onInitPeerConnection receives
		// it, and it is also applied to the client that exists now.
		peerConnectionListener = listener;
		if (peerConnectionClient != null) {
			peerConnectionClient.setListener(listener);
		}
	}

	public void addWebRTCEventListener(WebRTCEventListener listener) {
		signaling.addListener(listener);
	}

	public void removeWebRTCEventListener(WebRTCEventListener listener) {
		signaling.removeListener(listener);
	}

	/**
	 * Receives signaling events. Every SDP and ICE callback is dropped while no client exists, so
	 * events that arrive before an init event, or after disconnect, have no effect.
	 */
	private WebRTCEventListener eventListener = new WebRTCEventListener() {
		@Override
		public final void onInitPeerConnection() {
			logger.e(" init PeerConnectionClient... ");
			// Each init event closes the current client and replaces it; the listener set through
			// setPeerConnectionListener is the one handed over.
			disconnect();
			// The stored listener is passed both to the constructor and through setListener. If it
			// is still null (for example after onDestroy), the new client gets null.
			peerConnectionClient = new PeerConnectionClient(context, signaling, peerConnectionListener);
			peerConnectionClient.setListener(peerConnectionListener);
		}

		@Override
		public final void onCreateOffer() {
			if (peerConnectionClient != null) {
				peerConnectionClient.createOffer();
			}
		}

		@Override
		public final void onCreateAnswer() {
			if (peerConnectionClient != null) {
				peerConnectionClient.createAnswer();
			}
		}

		@Override
		public final void onRemoteDescription(SessionDescription sdp) {
			if (peerConnectionClient != null) {
				peerConnectionClient.setRemoteDescription(sdp);
			}
		}

		@Override
		public final void onRemoteIceCandidate(IceCandidate candidate) {
			if (peerConnectionClient != null) {
				peerConnectionClient.addRemoteIceCandidate(candidate);
			}
		}

		@Override
		public final void onCallComing(String jid) {

		}

		@Override
		public final void onReject() {
			// Marks the session as rejected and sends code 2 to every registered UI notifier.
			rejected = true;
			for (WebRTCUINotify notify : uiNotifies) {
				notify.uiNotify(2);
			}
		}

		@Override
		public final void onChannelClose() {
			disconnect();

		}

		@Override
		public final void onChannelError(String description) {
			disconnect();
		}

		@Override
		public final void onStateTimeout(int state) {
			// Notifies every UI with code 8 before closing the client, so notifiers run while the
			// connection still exists.
			for (WebRTCUINotify notify : uiNotifies) {
				notify.uiNotify(8);
			}
			disconnect();

		}
	};

	public void call(String to) throws LinkusException {
		rejected = false;
		// Queued on the runner thread rather than run here; call and recall differ only in the
		// token's second argument.
		RequestToken request = new RequestToken(1, 1, to);
		WebRTCTaskRunner.getInstance().addRequest(request);
	}

	public void recall(String to) throws LinkusException {
		rejected = false;
		RequestToken request = new RequestToken(1, 2, to);
		WebRTCTaskRunner.getInstance().addRequest(request);
	}

	public void accept() throws LinkusException {

	}

	public void reject(int statusCode) throws LinkusException {

	}

	public void hangup() throws LinkusException {
		rejected = false;
		logger.i(" **********hangup*********** ");
		// Only queues the hangup request; the peer client itself is closed elsewhere, such as in
		// disconnect.
		RequestToken request = new RequestToken(2, 7, false);
		WebRTCTaskRunner.getInstance().addRequest(request);
	}

	public boolean isHDVideo() {
		// Returns false when no client exists.
		return peerConnectionClient == null ? false : peerConnectionClient.isHdVideo();
	}

	public void onResume() {
		logger.d(" WebRTCManager  onResume");
		// The null checks let lifecycle calls arrive before init or between calls; onPause undoes
		// these same two steps.
		if (peerConnectionClient != null) {
			peerConnectionClient.restartVideoSource();
		}
		if (audioController != null) {
			audioController.activate();
		}

	}

	public void onPause() {
		logger.d(" WebRTCManager  onPause  ");
		if (peerConnectionClient != null) {
			peerConnectionClient.stopVideoSource();
		}
		if (audioController != null) {
			audioController.deactivate();
		}

	}

	public void onDestroy() {
		logger.i(" ********** onDestroy should hangup *********** ");
		try {
			// A failed hangup is logged, and the local client is still closed afterwards.
			hangup();
		} catch (LinkusException e) {
			logger.i(" onDestroy hangup exception " + e.getMessage());
			e.printStackTrace();

		}
		disconnect();
		// Clearing the listener means a client built by any later init event gets no listener
		// unless setPeerConnectionListener is called again.
		peerConnectionListener = null;
	}

	public void setVideoView(Context c, GLSurfaceView remoteRendererSurface) {

		// The renderers are static on PeerConnectionClient, so the view can be bound before any
		// client exists; the context argument is not used here.
		PeerConnectionClient.initRenderers(remoteRendererSurface);
	}

	public VideoRenderer.Callbacks getRemoteRender() {
		return PeerConnectionClient.getRemoteRenderer();
	}

	public void updateLocalView(int x, int y, int width, int height) {
		// The layout update is static, but it is applied only while a client instance exists.
		if (peerConnectionClient != null) {
			PeerConnectionClient.updateLocalLayout(x, y, width, height);
		}
	}

	public void updateRomoteView(int x, int y, int width, int height) {
		if (peerConnectionClient != null) {
			PeerConnectionClient.updateRemoteLayout(x, y, width, height);
		}
	}

	/**
	 * Synchronized and nulls the reference after closing, so repeated calls close the client once.
	 * onInitPeerConnection relies on this to drop any previous client.
	 */
	final synchronized void disconnect() {
		logger.i(" disconnect ");
		if (peerConnectionClient != null) {
			peerConnectionClient.close();
			peerConnectionClient = null;
		}

	}

	public void setIceServer(String url, String userName, String passwd) {
		signaling.setIceServer(url, userName, passwd);
	}

	public void setInitLocalAudio(boolean enable) {
		// Forwards the flag to the signaling client's prepareConnection.
		signaling.prepareConnection(enable);
	}

	public void setInitLocalVideo(boolean enable) {
		// Writes the video flag straight into the connection object owned by the signaling client.
		signaling.getConnection().useVideo = enable;
	}

	public void setVideoSetting(AudioSettings setting) {
		// Despite its name, this forwards an AudioSettings object to the signaling client's
		// setAudioSettings.
		this.signaling.setAudioSettings(setting);
	}

	public void setAudioSetting(AudioSetting setting) {
		signaling.setAudioSetting(setting);
	}

	public static boolean CHECK_FLAG_BIT(int val, int bit) {
		// Example: val=5, bit=2 gives 5 & 4 = 4, so true. Java masks int shift counts to five
		// bits, so bit=32 tests bit 0.
		return (val & (1 << bit)) != 0;
	}

	public static int CLEAR_FLAG_BIT(int val, int bit) {
		// Example: val=7, bit=1 gives 7 & ~2 = 5.
		return val & ~(1 << bit);
	}

	/**
	 * Sets bit bit of val; shift binds tighter than |, so this is val | (1 << bit).
	 */
	public static int SET_FLAG_BIT(int val, int bit) {
		// Example: SET_FLAG_BIT(0, 2) = 4.
		return val | 1 << bit;
	}

	/**
	 * Sets or clears bit bit of val depending on set.
	 */
	public static int SET_FLAG_BIT(int val, int bit, boolean set) {
		return set ? SET_FLAG_BIT(val, bit) : CLEAR_FLAG_BIT(val, bit);
	}

	/**
	 * 设置摄像头的传输类型 (未被拒绝时)
	 * 
	 * @param flag
	 *            true: 置位 bit 2, false: 置位 bit 0 和 bit 1
	 * @throws LinkusException
	 */
	public void setCamVideoAndAudioSend(String screenName, String lid, boolean flag) throws LinkusException {
		if (!rejected) {
			// Sent without waiting for a response.
			CwmprpcIQ cwmprpc = DeviceManager.createCwmprpcIQ(screenName, lid, IQ.Type.SET);
			cwmprpc.setParameterValues = new SetParameterValues();

			// flag=true gives 4; flag=false gives SET_FLAG_BIT(1, 1) = 3. The value is sent as the
			// decimal string "4" or "3".
			int mediaCtrl = flag ? SET_FLAG_BIT(0, 2) : SET_FLAG_BIT(SET_FLAG_BIT(0, 0), 1);
			cwmprpc.setParameterValues.putParamter(IPCameraSetting.IPCMediaCtrlKey, String.valueOf(mediaCtrl));
			ManagerFactory.getDeviceManager().sendCwmprpcIQ(cwmprpc, null);
		}
	}

	/**
	 * 
	 * @param maxTimes
	 *            时间戳 (毫秒)
	 */
	public ArrayList<MCardFile> getMCardFileList(String screenName, String lid, long maxTimes, int n) throws LinkusException {
		CwmprpcIQ cwmprpc = DeviceManager.createCwmprpcIQ(screenName, lid, IQ.Type.GET);
		GetParameterValues vs = new GetParameterValues();
		// maxTimes is cut to whole seconds by integer division: maxTimes=12345678 and n=20 give
		// "IPC.MCard.FileList?12345:20". The same string is the key used to read the reply.
		String name = "IPC.MCard.FileList?" + maxTimes / 1000 + ":" + n;
		vs.addParamter(name);
		cwmprpc.getParameterValues = vs;
		// If the reply carries no GetParameterValuesResponse, or the value is empty, an empty list
		// is returned.
		GetParameterValuesResponse response = ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(cwmprpc, null).getParameterValuesResponse;
		ArrayList<MCardFile> fs = new ArrayList<MCardFile>();
		if (response != null) {
			String val = response.getParameter(name);
			if (!TextUtils.isEmpty(val)) {
				try {
					JSONArray array = new JSONArray(val);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						MCardFile mcardFile = new MCardFile();
						// Only the time field is read, and it is scaled back to milliseconds:
						// 12345 becomes 12345000. A missing or non-numeric field becomes a
						// LinkusException with parse_err.
						mcardFile.time = object.getLong("time") * 1000;
						fs.add(mcardFile);
					}
				} catch (JSONException e) {
					throw new LinkusException(LinkusException.parse_err, e.getMessage());
				}
			}
		}
		return fs;
	}

	public void setIPCameraSetting(String screenName, String lid, String key, Object parameter) throws LinkusException {
		// An empty key or a null value is rejected before any packet is built.
		if (TextUtils.isEmpty(key)) {
			throw new NullPointerException("key is null");
		} else if (parameter == null) {
			throw new NullPointerException("value is null");
		}
		CwmprpcIQ cwmprpc = DeviceManager.createCwmprpcIQ(screenName, lid, IQ.Type.SET);
		cwmprpc.setParameterValues = new SetParameterValues();
		cwmprpc.setParameterValues.putParamter(key, parameter);
		// The set response is read after the round trip, and its result is discarded.
		ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(cwmprpc, null).readSetParameterValuesResponse();
	}

	/**
	 * 设置多个IPC配置项
	 * 
	 * @throws LinkusException
	 */
	public void setIPCameraSettings(String screenName, String lid, HashMap<String, Object> settings) throws LinkusException {
		if (settings == null) {
			throw new NullPointerException("settings is null");
		} else if (settings.size() == 0) {
			return;
		}
		CwmprpcIQ cwmprpc = DeviceManager.createCwmprpcIQ(screenName, lid, IQ.Type.SET);
		cwmprpc.setParameterValues = new SetParameterValues();
		// The caller's map object is assigned as the parameter list.
		cwmprpc.setParameterValues.parameterList = settings;
		ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(cwmprpc, null).readSetParameterValuesResponse();
	}

	public String getIPCameraSetting(String screenNmae, String lid, String key) throws LinkusException {
		if (TextUtils.isEmpty(key)) {
			throw new NullPointerException("key is null");
		}
		CwmprpcIQ cwmprpc = DeviceManager.createCwmprpcIQ(screenNmae, lid, IQ.Type.GET);
		cwmprpc.getParameterValues = new GetParameterValues();
		cwmprpc.getParameterValues.addParamter(key);
		// Returns only the value stored under the requested key.
		return ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(cwmprpc, null).readGetParameterValuesResponse().getParameter(key);
	}

	/**
	 * 获取IPC配置项
	 * 
	 * @throws LinkusException
	 */
	public HashMap<String, String> getIPCameraSettings(String screenName, String lid, String... key) throws LinkusException {
		// Only a null array is rejected; calling with no keys still sends a GET with no parameter
		// names.
		if (key == null) {
			throw new NullPointerException("keys is null");
		}
		CwmprpcIQ cwmprpc = DeviceManager.createCwmprpcIQ(screenName, lid, IQ.Type.GET);
		cwmprpc.getParameterValues = new GetParameterValues();
		for (int i = 0; i < key.length; i++) {
			cwmprpc.getParameterValues.addParamter(key[i]);
		}
		return ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(cwmprpc, null).readGetParameterValuesResponseParameters();
	}

	/**
	 * 传输文件
	 * 
	 * @throws LinkusException
	 */
	public DataTransferResponse p2pFileTransfer(String screenNmae, String lid, int type, String time) throws LinkusException {
		// A GET carrying a DataTransferReq built from type and time; the response's
		// dataTransferResponse field is returned as is.
		CwmprpcIQ cwmprpc = DeviceManager.createCwmprpcIQ(screenNmae, lid, IQ.Type.GET);
		cwmprpc.dataTransferReq = new DataTransferReq();
		cwmprpc.dataTransferReq.putParamter(type, time);
		return ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(cwmprpc, null).dataTransferResponse;
	}

	public boolean getIceInfo(StatsObserver cb) {
		// Returns false when no client exists; otherwise it returns the result of getStats.
		return peerConnectionClient == null ? false : peerConnectionClient.getStats(cb);
	}

	public static int startRecord(String filePath) {
		// The native return code is passed through unchanged.
		return WebRTCRecord.nativeStartReord(filePath);
	}

	public static int stopRecord() {
		return WebRTCRecord.nativeStopReord();
	}

	public static boolean transformCBool(String val) {
		// Only the exact string "1" is true; null, "0" and "true" all give false. transBoolToC
		// produces "1" or "0".
		return "1".equals(val);
	}

	public static String transBoolToC(boolean val){
		return val ? "1" : "0";
	}
	
	/**
	 * Parameter names and values for the camera RPC methods above.
	 */
	public static final class IPCameraSetting {
		public static final String IPCMDScheduleKey = "IPC.MD.Schedule";

		public static final String IPCMDMarginKey = "IPC.MD.Margin";

		public static final String IPCMDThresholdKey = "IPC.MD.Threshold";

		/**
		 * @see IPCMDTriggerAction
		 */
		public static final String IPCMDTriggerActionKey = "IPC.MD.TriggerAction";

		/**
		 * Bit positions for the TriggerAction value, for use with SET_FLAG_BIT: recorder plus
		 * picture alarm is 1 | 4 = 5.
		 */
		public static final class IPCMDTriggerAction {
			public static final int FILE_RECORDER_BIT = 0; // bit

			public static final int INFO_ALARM_BIT = 1; // bit

			public static final int PIC_ALARM_BIT = 2; // bit
		}

		/**
		 * The parameter that setCamVideoAndAudioSend writes.
		 */
		public static final String IPCMediaCtrlKey = "IPC.P2P.TransferType";

		/**
		 * @see IPCVideoMirroFlipMode
		 */
		public static final String IPCVideoMirroFlipModeKey = "IPC.Video.MirroFlipMode";

		/**
		 * Numerically, FLIP_AND_MIRROR equals FLIP | MIRROR (1 | 2 = 3).
		 */
		public static final class IPCVideoMirroFlipMode {
			public static final int OFF = 0;
			public static final int FLIP = 1;
			public static final int MIRROR = 2;
			public static final int FLIP_AND_MIRROR = 3;
		}

		public static final String IPCVideoQualityLevelKey = "IPC.Video.QualityLevel";

		/**
		 * @see IPCVideoQualityMode
		 */
		public static final String IPCVideoQualityModeKey = "IPC.Video.QualityMode";

		public static final class IPCVideoQualityMode {
			public static final int AUTO = 0;
			public static final int CBR = 1;
			public static final int VBR = 2;
		}

		public static final class IPCVideoResolution {
			/**
			 * Resolution values are width "x" height strings.
			 */
			public static final String HD = "1280x720";
			public static final String SD = "640x480";
			public static final String FD = "640x480";
		}

		public static final String IPCVideoResolutionKey = "IPC.Video.Resolution";

		/**
		 * @see IPCSpeakerVoiceReminder
		 */
		public static final String IPCSpeakerVoiceReminderKey = "IPC.Speaker.VoiceReminder";

		public static final String IPCSpeakerVolumeKey = "IPC.Speaker.Volume";

		public static final String IPCSpeakerEnableKey = "IPC.Speaker.Enable";

		public static final String IPCSpeakerMuteKey = "IPC.Speaker.Mute";

		public static final String IPCVideoFramerateKey = "IPC.Video.Framerate";

		public static final String IPCVideoBitrateKey = "IPC.Video.Bitrate";

		/**
		 * @see IPCDNSwitchMode
		 */
		public static final String IPCDNSwitchModeKey = "IPC.DNSwitch.Mode";

		public static final class IPCSpeakerVoiceReminder {
			public static final int ONLINE = 0;
			public static final int OFFLINE = 1;
			public static final int VIEW = 2;
		}

		public static final class IPCDNSwitchMode {
			public static final int AUTO = 0;
			public static final int DAY = 1;
			public static final int NIGHT = 2;
		}

		public static final String IPCHWLedKey = "IPC.HW.Led";

		public static final String IPCMCardFreeSizeKey = "IPC.MCard.FreeSize";

		public static final String IPCMCardTotalSizeKey = "IPC.MCard.TotalSize";

		public static final String IPCVideoEnableKey = "IPC.Video.Enable";

		public static final String IPCAudioEnableKey = "IPC.Audio.Enable";

		public static final String IPCAudioMuteKey = "IPC.Audio.Mute";

		public static final String IPCAudioVolumeKey = "IPC.Audio.Volume";
	}

}

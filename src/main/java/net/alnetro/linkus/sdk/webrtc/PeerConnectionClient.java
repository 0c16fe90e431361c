/*
 * Sets up and drives one WebRTC peer connection from the session settings held by the signaling
 * client. The constructor builds the factory, the connection, optional local audio and camera
 * streams, and a data channel used for file transfer. createOffer and createAnswer pass SDP
 * creation to SdpHandler, which reorders the codec payload types, sets the local description and,
 * in onSetSuccess, either queues the offer for sending or sends the answer through signaling.
 * Remote ICE candidates wait in remoteCandidates until that exchange completes; the list is then
 * flushed and set to null, and later candidates go straight to the connection. Video tracks are
 * drawn into the static renderers that initRenderers sets.
 */
package net.alnetro.linkus.sdk.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.listener.PeerConnectionListener;
import net.alnetro.linkus.sdk.listener.WebRTCFileTransNotify;

import org.webrtc.DataChannel;
import org.webrtc.DataChannelObserverImpl;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public final class PeerConnectionClient
{
  /**
   * Static, so every instance shares them; only initRenderers assigns them, and the constructor
   * and onAddStream attach local and remote video tracks to them.
   */
  private static VideoRenderer.Callbacks localRenderer;
  private static VideoRenderer.Callbacks remoteRenderer;
  /**
   * The same scaling is used when the renderers are created and whenever their layout is updated.
   */
  private static VideoRendererGui.ScalingType scalingType = VideoRendererGui.ScalingType.SCALE_ASPECT_FIT;
  /**
   * Set to true in the constructor and not changed by any method here; it drives the
   * RtpDataChannels constraint, data channel creation and data channel teardown in close.
   */
  private boolean dataChannelEnabled;
  /**
   * Lets restartVideoSource act only after stopVideoSource has stopped the source.
   */
  private boolean videoStopped;
  private DataChannel dataChannel;
  private DataChannelObserverImpl dataChannelObserver;
  /**
   * Non-null means the SDP exchange is still in progress and candidates are queued here;
   * onSetSuccess flushes it and sets it to null, after which addRemoteIceCandidate adds candidates
   * directly.
   */
  private LinkedList<IceCandidate> remoteCandidates;
  private MediaConstraints sdpConstraints;
  private boolean useFrontCamera = true;
  private WebrtcXmppClient signaling;
  private MediaConstraints videoConstraints;
  /**
   * The codec-reordered local description from onCreateSuccess; onSetSuccess sends it, and a
   * non-null value when another description is created is reported as an error.
   */
  private SessionDescription localSdp = null;
  private MediaStream localStream = null;
  private PeerSession peerConfig;
  private PeerConnectionFactory peerConnectionFactory;
  private PeerConnection peerConnection;
  private PeerConnectionListener listener;
  /**
   * One observer per instance, passed to createPeerConnection; its callbacks reach this instance's
   * fields through the outer reference.
   */
  private final PeerObserver peerObserver = new PeerObserver();
  /**
   * Passed to every create and set call on the connection, so all SDP results come back to this
   * one handler.
   */
  private final SdpHandler sdpHandler = new SdpHandler();
  private VideoSource videoSource;

  /**
   * Builds everything in a fixed order: Android globals, constraints, factory, connection, then
   * local streams and the data channel, because the streams and the channel are added to the
   * connection just created.
   */
  public PeerConnectionClient(Context context, WebrtcXmppClient signaling, PeerConnectionListener listener)
  {
    this.signaling = signaling;
    this.dataChannelEnabled = true;
    this.dataChannel = null;
    this.dataChannelObserver = null;
    // Runs before the factory is created; if it fails, the constructor throws a RuntimeException
    // and nothing else is built.
    if (!PeerConnectionFactory.initializeAndroidGlobals(context, true, true, VideoRendererGui.getEGLContext()))
      throw new RuntimeException("initializeAndroidGlobals failed!");
    this.peerConfig = signaling.getConnection();
    this.listener = listener;
    this.remoteCandidates = new LinkedList<>();
    this.sdpConstraints = new MediaConstraints();
    // The receive and send values from the session settings go in unchanged as strings; the audio
    // send value is later compared with the literal "true".
    this.sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", this.peerConfig.audioConfig.receive));
    this.sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", this.peerConfig.videoConfig.receive));
    this.sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToSendAudio", this.peerConfig.audioConfig.send));
    this.sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToSendVideo", this.peerConfig.videoConfig.send));
    this.peerConnectionFactory = new PeerConnectionFactory();
    // Tracing is switched off by the TRACE_NONE level and the LS_OFF severity.
    Logging.enableTracing("webrtc_p2p.log", EnumSet.of(Logging.TraceLevel.TRACE_NONE), Logging.Severity.LS_OFF);
    MediaConstraints mediaConstraints = new MediaConstraints();
    mediaConstraints.optional.add(new MediaConstraints.KeyValuePair("googImprovedWifiBwe", "false"));
    mediaConstraints.optional.add(new MediaConstraints.KeyValuePair("googCpuOveruseDetection", "false"));
    // Takes its value from dataChannelEnabled, which is true at this point, so the constraint is
    // "true".
    mediaConstraints.optional.add(new MediaConstraints.KeyValuePair("RtpDataChannels", String.valueOf(this.dataChannelEnabled)));
    mediaConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "false"));
    this.peerConnection = this.peerConnectionFactory.createPeerConnection(this.peerConfig.iceServers, mediaConstraints, this.peerObserver);
    // A local audio stream is added only when the send value equals "true" exactly; for example,
    // "True" adds no audio.
    if (this.peerConfig.audioConfig.send.equals("true") && (this.peerConfig.audioConfig != null))
    {
      MediaConstraints audioConstraints = new MediaConstraints();
      MediaStream audioStream = this.peerConnectionFactory.createLocalMediaStream("ARDAMSAudio");
      audioStream.addTrack(this.peerConnectionFactory.createAudioTrack("ARDAMSa0", this.peerConnectionFactory.createAudioSource(audioConstraints)));
      this.peerConnection.addStream(audioStream);
    }
    if (this.peerConfig.useVideo && (this.peerConfig.videoConfig != null))
    {
      this.videoConstraints = new MediaConstraints();
      // Resolution is given as "<width>x<height>"
      String width = this.peerConfig.videoConfig.resolution.substring(0, this.peerConfig.videoConfig.resolution.indexOf("x")).trim();
      String height = this.peerConfig.videoConfig.resolution.substring(1 + this.peerConfig.videoConfig.resolution.indexOf("x")).trim();
      Log.d("PCRTCClient", "makeSignalingParameters begin ");
      Log.d("PCRTCClient", " video height  " + height + "  video width  " + width);
      // Stored as strings; isHdVideo parses them back to decide whether the video is HD.
      this.videoConstraints.optional.add(new MediaConstraints.KeyValuePair("maxWidth", width));
      this.videoConstraints.optional.add(new MediaConstraints.KeyValuePair("maxHeight", height));
      this.videoConstraints.optional.add(new MediaConstraints.KeyValuePair("maxFrameRate", this.peerConfig.videoConfig.maxFrameRate));
      Log.d("PCRTCClient", "peerconnectclient init front cam  open");
      this.localStream = this.peerConnectionFactory.createLocalMediaStream("ARDAMSVideo");
      MediaStream videoStream = this.localStream;
      boolean frontCamera = this.useFrontCamera;
      // Returns null after reporting "Failed to open capturer" to the listener.
      VideoCapturer capturer = createVideoCapturer(frontCamera);
      // With no camera, createVideoCapturer has reported the error and the call goes on without
      // local video.
      if (capturer != null)
      {
        if (this.videoSource != null)
        {
          this.videoSource.stop();
          this.videoSource.dispose();
        }
        Log.d("PCRTCClient", "video  " + this.videoConstraints.toString());
        this.videoSource = this.peerConnectionFactory.createVideoSource(capturer, this.videoConstraints);
        String facing = "backFacing";
        if (frontCamera)
          facing = "frontFacing";
        // The track id ends in the facing; with the default front camera it is
        // "ARDAMSv0frontFacing".
        VideoTrack videoTrack = this.peerConnectionFactory.createVideoTrack("ARDAMSv0" + facing, this.videoSource);
        videoTrack.addRenderer(new VideoRenderer(localRenderer));
        videoStream.addTrack(videoTrack);
        // The local video stream is added to the connection only when a capturer was found;
        // otherwise the stream is left unattached.
        this.peerConnection.addStream(this.localStream);
      }
    }
    if (this.dataChannelEnabled)
    {
      this.dataChannelObserver = new DataChannelObserverImpl();
      DataChannel.Init init = new DataChannel.Init();
      // Uses a default Init. The observer is registered and given the channel so that setFileInfo
      // and setFileTransNotify can configure transfers on it.
      this.dataChannel = this.peerConnection.createDataChannel("file_data_ch", init);
      this.dataChannel.registerObserver(this.dataChannelObserver);
      this.dataChannelObserver.setDataCh(this.dataChannel);
    }
  }

  /**
   * Takes the current frame from the remote renderer, converts its three YUV planes into RGB_565
   * bytes and copies them into a new Bitmap; a 640x480 frame needs 614400 bytes. The conversion
   * result is only logged, and any exception while building the bitmap gives null.
   */
  public static Bitmap getRemoteFrame()
  {
    VideoRenderer.I420Frame frame = VideoRendererGui.getI420Frame(remoteRenderer);
    // Two bytes per pixel for RGB_565
    byte[] pixels = new byte[(frame.width * frame.height << 1)];
    Log.d("PCRTCClient", " VideoRendererGui.convertBitmap end  " + VideoRendererGui.convertBitmap(frame.width, frame.height, frame.yuvPlanes[0].array(), frame.yuvStrides[0], frame.yuvPlanes[1].array(), frame.yuvStrides[1], frame.yuvPlanes[2].array(), frame.yuvStrides[2], pixels));
    try
    {
      Bitmap bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.RGB_565);
      bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
      return bitmap;
    }
    catch (IllegalArgumentException e)
    {
      Log.e("PCRTCClient", " bitmap IllegalArgumentException ", e);
      return null;
    }
    catch (Exception e)
    {
      Log.e("PCRTCClient", " bitmap exception ", e);
    }
    return null;
  }

  /**
   * Does nothing when there is no observer, for example after close has cleared it.
   */
  public final void setFileInfo(String fileName, int fileSize, String fileId, int chunkSize)
  {
    if (this.dataChannelObserver != null)
      this.dataChannelObserver.setP2pFileInfo(fileName, fileSize, fileId, chunkSize);
  }

  public final void setFileTransNotify(WebRTCFileTransNotify notify)
  {
    if (this.dataChannelObserver != null)
      this.dataChannelObserver.setTransNotify(notify);
  }

  public final boolean isHdVideo()
  {
    // Only maxWidth and maxHeight in the optional list, where the session's resolution is set,
    // count. A missing or unparsable value stays 0, the product becomes 0 and the result is false.
    if (this.videoConstraints != null)
    {
      // For example, "1280" and "720" give 921600 and the result is true; 960x540 gives 518400 and
      // the result is false.
      int height = 0;
      int width = 0;
      for (MediaConstraints.KeyValuePair pair : this.videoConstraints.optional)
      {
        if (pair.getKey().equals("maxWidth"))
        {
          try
          {
            width = Integer.parseInt(pair.getValue());
          }
          catch (NumberFormatException e)
          {
            Log.e("PCRTCClient", "Can not parse video width from video constraints");
          }
          continue;
        }
        if (pair.getKey().equals("maxHeight"))
        {
          try
          {
            height = Integer.parseInt(pair.getValue());
          }
          catch (NumberFormatException e)
          {
            Log.e("PCRTCClient", "Can not parse video height from video constraints");
          }
        }
      }
      // At least 1280x720 pixels
      return width * height >= 921600;
    }
    return false;
  }

  /**
   * The offer arrives asynchronously in SdpHandler.onCreateSuccess; after close the connection is
   * null and the call does nothing.
   */
  public final void createOffer()
  {
    if (this.peerConnection != null)
      this.peerConnection.createOffer(this.sdpHandler, this.sdpConstraints);
  }

  /**
   * Like createOffer, the answer arrives in SdpHandler.onCreateSuccess and uses the same
   * constraints.
   */
  public final void createAnswer()
  {
    if (this.peerConnection != null)
      this.peerConnection.createAnswer(this.sdpHandler, this.sdpConstraints);
  }

  /**
   * After close the connection is null and the candidate is dropped rather than queued.
   */
  public final void addRemoteIceCandidate(IceCandidate candidate)
  {
    Log.d("PCRTCClient", "addRemoteIceCandidate");
    if (this.peerConnection != null)
    {
      // Candidates are queued until the SDP exchange is done
      if (this.remoteCandidates != null)
      {
        this.remoteCandidates.add(candidate);
        return;
      }
      this.peerConnection.addIceCandidate(candidate);
    }
  }

  /**
   * Moves the preferred audio codec to the front, then the preferred video codec, in the same
   * order used for local descriptions; SdpHandler.onSetSuccess then continues the exchange.
   */
  public final void setRemoteDescription(SessionDescription description)
  {
    if (this.peerConnection != null)
    {
      Log.d("PCRTCClient", "setRemoteDescription begin ");
      SessionDescription audioPreferred = new SessionDescription(description.type, preferAudioCodec(description.description, this.peerConfig.audioConfig.codec));
      SessionDescription videoPreferred = new SessionDescription(description.type, preferVideoCodec(audioPreferred.description, this.peerConfig.videoConfig.codec));
      Log.d("PCRTCClient", "Set remote SDP");
      Log.d("PCRTCClient", "setRemoteDescription end ");
      this.peerConnection.setRemoteDescription(this.sdpHandler, videoPreferred);
    }
  }

  /**
   * Only stops capture; the source is kept, so restartVideoSource can resume it.
   */
  public final void stopVideoSource()
  {
    if (this.videoSource != null)
    {
      Log.d("PCRTCClient", "Stop video source.");
      this.videoSource.stop();
      this.videoStopped = true;
    }
  }

  /**
   * Has no effect unless stopVideoSource ran first, because videoStopped is set only there.
   */
  public final void restartVideoSource()
  {
    if ((this.videoSource != null) && (this.videoStopped))
    {
      Log.d("PCRTCClient", "Restart video source.");
      this.videoSource.restart();
      this.videoStopped = false;
    }
  }

  /**
   * Releases the connection first, then the data channel, the video source and finally the factory
   * that created them. Every released field is set to null, so a second call does nothing and the
   * other methods become no-ops. The data channel is torn down only inside the connection branch.
   */
  public final synchronized void close()
  {
    Log.d("PCRTCClient", "Closing peer connection.");
    if (this.peerConnection != null)
    {
      this.peerConnection.dispose();
      if (this.dataChannelEnabled)
      {
        this.dataChannel.unregisterObserver();
        this.dataChannel.close();
        this.dataChannel.dispose();
        this.dataChannel = null;
        this.dataChannelObserver = null;
      }
      this.peerConnection = null;
    }
    if (this.videoSource != null)
    {
      this.videoSource.dispose();
      this.videoSource = null;
    }
    if (this.peerConnectionFactory != null)
    {
      this.peerConnectionFactory.dispose();
      this.peerConnectionFactory = null;
    }
  }

  /**
   * Errors are dropped when no listener is set.
   */
  private void reportError(String message)
  {
    if (this.listener != null)
      this.listener.onPeerConnectionError(message);
  }

  /**
   * Tries up to 16 device names (2 facings times 2 camera indexes times 4 orientations), starting
   * with "Camera 0, Facing front, Orientation 0" when the front camera comes first, and returns
   * the first capturer that VideoCapturer.create provides.
   */
  private VideoCapturer createVideoCapturer(boolean frontFirst)
  {
    String[] facings = new String[2];
    facings[0] = "front";
    facings[1] = "back";
    if (!frontFirst)
    {
      facings[0] = "back";
      facings[1] = "front";
    }
    // Try every camera index and orientation for each facing in order
    for (String facing : facings)
    {
      for (int cameraIndex : new int[] { 0, 1 })
      {
        for (int orientation : new int[] { 0, 90, 180, 270 })
        {
          String deviceName = "Camera " + cameraIndex + ", Facing " + facing + ", Orientation " + orientation;
          VideoCapturer capturer = VideoCapturer.create(deviceName);
          if (capturer != null)
          {
            Log.d("PCRTCClient", "Using camera: " + deviceName);
            return capturer;
          }
        }
      }
    }
    reportError("Failed to open capturer");
    return null;
  }

  // Moves the payload type of the given codec to the front of the m=audio line
  private static String preferAudioCodec(String sdp, String codec)
  {
    // The SDP is split on CRLF, and the scan looks for both the m=audio line index and a matching
    // rtpmap payload type.
    String[] lines = sdp.split("\r\n");
    int mediaLineIndex = -1;
    String payloadType = null;
    // The codec text goes straight into the pattern, so "opus/48000/2" matches "a=rtpmap:111
    // opus/48000/2" and captures "111".
    Pattern pattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "[\r]?$");
    // The loop stops as soon as both the m=audio index and a payload type are known.
    for (int index = 0; (index < lines.length) && ((mediaLineIndex == -1) || (payloadType == null)); index++)
    {
      if (lines[index].startsWith("m=audio"))
      {
        Log.d("PCRTCClient", "has line start with audio ");
        mediaLineIndex = index;
        continue;
      }
      Matcher matcher = pattern.matcher(lines[index]);
      if (matcher.matches())
        payloadType = matcher.group(1);
    }
    if (mediaLineIndex == -1)
    {
      Log.d("PCRTCClient", "No m=audio line, so can't prefer ");
      return sdp;
    }
    if (payloadType == null)
    {
      Log.d("PCRTCClient", "No " + codec + " line, so can't prefer ");
      return sdp;
    }
    // The first three fields (media, port, protocol) are kept and the chosen type goes right after
    // them; for example, "m=audio 9 RTP/SAVPF 111 103 0" with type "0" becomes "m=audio 9
    // RTP/SAVPF 0 111 103".
    String[] parts = lines[mediaLineIndex].split(" ");
    StringBuilder mediaLine = new StringBuilder();
    mediaLine.append(parts[0]).append(" ");
    mediaLine.append(parts[1]).append(" ");
    mediaLine.append(parts[2]).append(" ");
    mediaLine.append(payloadType);
    for (int index = 3; index < parts.length; index++)
      if (!parts[index].equals(payloadType))
        mediaLine.append(" ").append(parts[index]);
    lines[mediaLineIndex] = mediaLine.toString();
    StringBuilder result = new StringBuilder();
    String[] allLines = lines;
    int count = allLines.length;
    // The SDP is rebuilt with CRLF after every line, including the last.
    for (int index = 0; index < count; index++)
      result.append(allLines[index]).append("\r\n");
    return result.toString();
  }

  // Moves the payload type of the given codec to the front of the m=video line
  private static String preferVideoCodec(String sdp, String codec)
  {
    // Works the same way as preferAudioCodec, but on the m=video line.
    String[] lines = sdp.split("\r\n");
    int mediaLineIndex = -1;
    String payloadType = null;
    // The 90000 clock rate is appended, so codec "VP8" matches "a=rtpmap:100 VP8/90000".
    Pattern pattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "/90000[\r]?$");
    for (int index = 0; (index < lines.length) && ((mediaLineIndex == -1) || (payloadType == null)); index++)
    {
      if (lines[index].startsWith("m=video"))
      {
        Log.d("PCRTCClient", "has line start with video ");
        mediaLineIndex = index;
        continue;
      }
      Matcher matcher = pattern.matcher(lines[index]);
      if (matcher.matches())
        payloadType = matcher.group(1);
    }
    if (mediaLineIndex == -1)
    {
      Log.d("PCRTCClient", "No m=video line, so can't prefer ");
      return sdp;
    }
    if (payloadType == null)
    {
      Log.d("PCRTCClient", "no " + codec + " line, so can't prefer ");
      return sdp;
    }
    // The chosen payload type moves in front of the others, and its earlier occurrence is skipped
    // so it appears only once.
    String[] parts = lines[mediaLineIndex].split(" ");
    StringBuilder mediaLine = new StringBuilder();
    mediaLine.append(parts[0]).append(" ");
    mediaLine.append(parts[1]).append(" ");
    mediaLine.append(parts[2]).append(" ");
    mediaLine.append(payloadType);
    for (int index = 3; index < parts.length; index++)
      if (!parts[index].equals(payloadType))
        mediaLine.append(" ").append(parts[index]);
    lines[mediaLineIndex] = mediaLine.toString();
    StringBuilder result = new StringBuilder();
    String[] allLines = lines;
    int count = allLines.length;
    for (int index = 0; index < count; index++)
      result.append(allLines[index]).append("\r\n");
    return result.toString();
  }

  /**
   * Sets the GL view and then creates both renderers with the same 0,0,100,100 layout;
   * updateRemoteLayout and updateLocalLayout change their layouts later.
   */
  public static void initRenderers(GLSurfaceView view)
  {
    VideoRendererGui.setView(view);
    remoteRenderer = VideoRendererGui.create(0, 0, 100, 100, scalingType);
    localRenderer = VideoRendererGui.create(0, 0, 100, 100, scalingType);
  }

  public static VideoRenderer.Callbacks getRemoteRenderer()
  {
    return remoteRenderer;
  }

  public static void updateRemoteLayout(int x, int y, int width, int height)
  {
    VideoRendererGui.update(remoteRenderer, x, y, width, height, scalingType);
  }

  public static void updateLocalLayout(int x, int y, int width, int height)
  {
    VideoRendererGui.update(localRenderer, x, y, width, height, scalingType);
  }

  public final void setListener(PeerConnectionListener listener)
  {
    this.listener = listener;
  }

  /**
   * Returns false when there is no connection, for example after close; otherwise it returns the
   * connection's own result and passes no track selector.
   */
  public final boolean getStats(StatsObserver observer)
  {
    if (this.peerConnection == null)
      return false;
    return this.peerConnection.getStats(observer, null);
  }

  /**
   * Receives connection events and passes them on to signaling or to the listener of the enclosing
   * client.
   */
  final class PeerObserver
    implements PeerConnection.Observer
  {
    private PeerConnectionClient client = PeerConnectionClient.this;

    private PeerObserver()
    {
    }

    @Override
    public final void onIceCandidate(IceCandidate candidate)
    {
      Log.d("PCRTCClient", "onIceCandidate   ");
      try
      {
        // Each local candidate is sent as soon as it is gathered; if a LinkusException occurs, the
        // stack trace is printed and that candidate is not sent.
        this.client.signaling.sendLocalIceCandidate(candidate);
      }
      catch (LinkusException e)
      {
        e.printStackTrace();
      }
    }

    @Override
    public final void onSignalingChange(PeerConnection.SignalingState state)
    {
      Log.d("PCRTCClient", "SignalingState: " + state);
    }

    @Override
    public final void onIceConnectionChange(PeerConnection.IceConnectionState state)
    {
      Log.d("PCRTCClient", "onIceConnectionChange IceConnectionState: " + state);
      // CONNECTED and DISCONNECTED go to the listener, FAILED is reported as an error, and all
      // other states are only logged.
      if (state == PeerConnection.IceConnectionState.CONNECTED)
      {
        if (this.client.listener != null)
          this.client.listener.onIceConnected();
        return;
      }
      if (state == PeerConnection.IceConnectionState.DISCONNECTED)
      {
        if (this.client.listener != null)
          this.client.listener.onIceDisconnected();
        return;
      }
      if (state == PeerConnection.IceConnectionState.FAILED)
      {
        this.client.reportError("ICE connection failed.");
      }
    }

    @Override
    public final void onIceGatheringChange(PeerConnection.IceGatheringState state)
    {
      Log.d("PCRTCClient", "IceGatheringState: " + state);
    }

    @Override
    public final void onAddStream(MediaStream stream)
    {
      Log.d("PCRTCClient", "onAddStream: ");
      // More than one audio or video track is reported as an error, but processing continues;
      // remote video is rendered only when there is exactly one video track.
      if (!((stream.audioTracks.size() <= 1) && (stream.videoTracks.size() <= 1)))
        this.client.reportError("Weird-looking stream: " + stream);
      if (stream.videoTracks.size() == 1)
        stream.videoTracks.get(0).addRenderer(new VideoRenderer(PeerConnectionClient.remoteRenderer));
    }

    @Override
    public final void onRemoveStream(MediaStream stream)
    {
      Log.d("PCRTCClient", "onRemoveStream: ");
      // Only the first video track is disposed.
      if (!stream.videoTracks.isEmpty())
        stream.videoTracks.get(0).dispose();
    }

    @Override
    public final void onDataChannel(DataChannel channel)
    {
      this.client.reportError("AppRTC doesn't use data channels, but got: " + channel.label() + " anyway!");
      // The channel opened by the remote side replaces the field after the error report; the
      // observer stays registered on the channel created in the constructor.
      this.client.dataChannel = channel;
    }

    @Override
    public final void onRenegotiationNeeded()
    {
    }
  }

  /**
   * Handles every SDP create and set result for the enclosing client and moves the offer/answer
   * exchange on to its next step.
   */
  final class SdpHandler
    implements SdpObserver
  {
    private PeerConnectionClient client = PeerConnectionClient.this;

    private SdpHandler()
    {
    }

    @Override
    public final void onCreateSuccess(SessionDescription description)
    {
      // A second description is reported but still processed, and it overwrites localSdp.
      if (this.client.localSdp != null)
        this.client.reportError("multiple SDP create?!?");
      Log.d("PCRTCClient", "SDPObserver onCreateSuccess begin " + description.description);
      SessionDescription preferred = new SessionDescription(description.type, PeerConnectionClient.preferVideoCodec(PeerConnectionClient.preferAudioCodec(description.description, this.client.peerConfig.audioConfig.codec), this.client.peerConfig.videoConfig.codec));
      Log.d("PCRTCClient", "SDPObserver onCreateSuccess end ");
      this.client.localSdp = preferred;
      if (this.client.peerConnection != null)
      {
        Log.d("PCRTCClient", "Set local SDP from " + preferred.type);
        // Passing sdpHandler again sends the set result to onSetSuccess.
        this.client.peerConnection.setLocalDescription(this.client.sdpHandler, preferred);
      }
    }

    @Override
    public final void onSetSuccess()
    {
      Log.d("PCRTCClient", "SDPObserver onSetSuccess" + this.client.peerConfig.initiator);
      // Results that arrive after close are ignored.
      if (this.client.peerConnection == null)
        return;
      // Offerer: once the local description is set with no remote one yet, the offer is submitted;
      // once the remote one is set, queued candidates are flushed. Answerer: once the local
      // description (the answer) is set, localSdp goes to sendAnswer and candidates are flushed.
      if (this.client.peerConfig.initiator)
      {
        if (this.client.peerConnection.getRemoteDescription() == null)
        {
          Log.d("PCRTCClient", "Local SDP set succesfully");
          SessionDescription localSdp = this.client.localSdp;
          // The offer is queued on the shared WebRTCTaskRunner instead of being sent directly
          // through signaling here.
          RequestToken token = new RequestToken(1, 4, localSdp);
          WebRTCTaskRunner.getInstance().addRequest(token);
        }
        else
        {
          Log.d("PCRTCClient", "Remote SDP set succesfully");
          if (this.client.remoteCandidates != null)
          {
            Log.d("PCRTCClient", "Add " + this.client.remoteCandidates.size() + " remote candidates");
            for (IceCandidate candidate : this.client.remoteCandidates)
              this.client.peerConnection.addIceCandidate(candidate);
            // Setting the queue to null marks the exchange as done, so addRemoteIceCandidate stops
            // queuing.
            this.client.remoteCandidates = null;
          }
        }
      }
      else if (this.client.peerConnection.getLocalDescription() != null)
      {
        Log.d("PCRTCClient", "Local SDP set succesfully");
        try
        {
          // If sending fails, the stack trace is printed and the queued candidates are still
          // added.
          this.client.signaling.sendAnswerSdp(this.client.localSdp);
        }
        catch (LinkusException e)
        {
          e.printStackTrace();
        }
        if (this.client.remoteCandidates != null)
        {
          Log.d("PCRTCClient", "Add " + this.client.remoteCandidates.size() + " remote candidates");
          for (IceCandidate candidate : this.client.remoteCandidates)
            this.client.peerConnection.addIceCandidate(candidate);
          this.client.remoteCandidates = null;
        }
      }
      else
      {
        // The answerer has set the remote offer; the answer itself comes from a separate
        // createAnswer call.
        Log.d("PCRTCClient", "Remote SDP set succesfully");
      }
    }

    @Override
    public final void onCreateFailure(String error)
    {
      this.client.reportError("createSDP error: " + error);
    }

    @Override
    public final void onSetFailure(String error)
    {
      this.client.reportError("setSDP error: " + error);
    }
  }
}

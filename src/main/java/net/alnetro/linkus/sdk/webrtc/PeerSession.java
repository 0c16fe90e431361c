/*
 * Holds the settings one peer connection is built from: whether video is used, the video and audio
 * settings, and the ICE servers. initiator starts false, and dataEnabled is not set by the
 * constructor.
 */
package net.alnetro.linkus.sdk.webrtc;

import java.util.List;

import net.alnetro.linkus.sdk.webrtc.settings.AudioSetting;
import net.alnetro.linkus.sdk.webrtc.settings.AudioSettings;

import org.webrtc.PeerConnection;

public final class PeerSession
{
  public AudioSetting audioConfig;
  public boolean initiator = false;
  public List<PeerConnection.IceServer> iceServers;
  public boolean useVideo;
  public AudioSettings videoConfig;
  public boolean dataEnabled;

  public PeerSession(boolean videoEnabled, AudioSettings videoConfig, AudioSetting audioConfig, List<PeerConnection.IceServer> iceServers)
  {
    this.useVideo = videoEnabled;
    this.videoConfig = videoConfig;
    this.audioConfig = audioConfig;
    this.iceServers = iceServers;
  }
}

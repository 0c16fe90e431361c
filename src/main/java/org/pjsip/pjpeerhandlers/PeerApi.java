/*
 * Static entry points that forward peer setup and teardown, action messages, call start and stop,
 * callback registration and renderer assignment straight to the native functions in
 * pjpeerhandlersJNI, returning their int results unchanged.
 */
package org.pjsip.pjpeerhandlers;

public class PeerApi {
  public static int initPeerApi() {
    return pjpeerhandlersJNI.PeerApiInit();
  }

  public static void setPeerApiCallback(PjpeerHandlersCallback callback) {
    // Both the native pointer and the Java object are passed, so native code can reach the same
    // callback; a null callback arrives as pointer 0.
    pjpeerhandlersJNI.PeerApiSetCallbackObject(PjpeerHandlersCallback.getCPtr(callback), callback);
  }

  public static int peerApiAction(String peerId, String type, String body) {
    return pjpeerhandlersJNI.PeerApiAction(peerId, type, body);
  }

  public static int startPeerCall(String peerId) {
    return pjpeerhandlersJNI.PeerApiStartCall(peerId);
  }

  public static int stopPeerCall(String peerId) {
    return pjpeerhandlersJNI.PeerApiStopCall(peerId);
  }

  public static void uninitPeerApi() {
    pjpeerhandlersJNI.PeerApiUninit();
  }
  
  public static void setIncomingVideoRenderer(Object render){
	  pjpeerhandlersJNI.PeerApiIncomingVideoRenderer(render);
  }

}

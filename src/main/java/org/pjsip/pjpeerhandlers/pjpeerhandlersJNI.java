/*
 * Declares the native functions behind PeerApi and PjpeerHandlersCallback, plus static dispatch
 * methods that native code calls to deliver events to a Java callback. The static initializer runs
 * swig_module_init when the class loads, before any native method here can run. Each dispatch
 * method calls the callback's overridable method, so a subclass override handles the event.
 */
package org.pjsip.pjpeerhandlers;

public class pjpeerhandlersJNI {
  public final static native int PeerApiInit();
  public final static native void PeerApiSetCallbackObject(long jarg1, PjpeerHandlersCallback jarg1_);
  public final static native int PeerApiAction(String jarg1, String jarg2, String jarg3);
  public final static native int PeerApiStartCall(String jarg1);
  public final static native int PeerApiStopCall(String jarg1);
  public final static native int PeerApiGetPeerStatus(String jarg1, long jarg2);
  public final static native void PeerApiUninit();
  public final static native void PeerApiIncomingVideoRenderer(Object jarg1);
  public final static native void delete_PjpeerHandlersCallback(long jarg1);
  public final static native long new_PjpeerHandlersCallback();
  /**
   * weak_global selects whether the native side keeps a weak or strong reference to obj.
   */
  public final static native void PjpeerHandlersCallback_director_connect(PjpeerHandlersCallback obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * take_or_release true makes Java the owner of the native memory; false gives it to the native
   * side.
   */
  public final static native void PjpeerHandlersCallback_change_ownership(PjpeerHandlersCallback obj, long cptr, boolean take_or_release);
  public final static native void PjpeerHandlersCallback_onSendAction(long jarg1, PjpeerHandlersCallback jarg1_, String jarg2, String jarg3, String jarg4);
  /**
   * Explicit variants run the native base implementation directly instead of dispatching back to a
   * Java override.
   */
  public final static native void PjpeerHandlersCallback_onSendActionSwigExplicitPjpeerHandlersCallback(long jarg1, PjpeerHandlersCallback jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native void PjpeerHandlersCallback_onSendSdp(long jarg1, PjpeerHandlersCallback jarg1_, String jarg2, String jarg3, int jarg4);
  public final static native void PjpeerHandlersCallback_onSendSdpSwigExplicitPjpeerHandlersCallback(long jarg1, PjpeerHandlersCallback jarg1_, String jarg2, String jarg3, int jarg4);
  public final static native void PjpeerHandlersCallback_onStatusChanged(long jarg1, PjpeerHandlersCallback jarg1_, String jarg2, int jarg3);
  public final static native void PjpeerHandlersCallback_onStatusChangedSwigExplicitPjpeerHandlersCallback(long jarg1, PjpeerHandlersCallback jarg1_, String jarg2, int jarg3);
  /**
   * Called only from the static block below.
   */
  private final static native void swig_module_init();

  static {
    swig_module_init();
  }
	
	// Upcalls from native code into the Java callback object
	public static void dispatchSendAction(PjpeerHandlersCallback callback, String peerId, String type, String body){
		// Virtual dispatch reaches a subclass override; a null callback throws
		// NullPointerException here.
		callback.onSendAction(peerId, type, body);
	}
	
	public static void dispatchSendSdp(PjpeerHandlersCallback callback, String peerId, String sdp, int type){
		callback.onSendSdp(peerId, sdp, type);
	}
	
	public static void dispatchStatusChanged(PjpeerHandlersCallback callback, String peerId, int status){
		callback.onStatusChanged(peerId, status);
	}
}

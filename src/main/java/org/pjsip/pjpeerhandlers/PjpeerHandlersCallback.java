/*
 * Java handle for a native callback object, holding its pointer and whether Java owns that memory.
 * The public constructor creates the native object and connects it to this instance, so native
 * events land in onSendAction, onSendSdp and onStatusChanged, which subclasses override. delete
 * frees native memory only while owned, and the ownership methods hand that duty to the native
 * side or take it back.
 */
package org.pjsip.pjpeerhandlers;

public class PjpeerHandlersCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PjpeerHandlersCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PjpeerHandlersCallback obj) {
    // A null object yields pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // The ownership flag is cleared before the native delete and the pointer is zeroed afterwards,
    // so a second delete, for example from finalize, does nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pjpeerhandlersJNI.delete_PjpeerHandlersCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    // Ownership is dropped first, so delete only zeroes the pointer and leaves the native object
    // alive.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    pjpeerhandlersJNI.PjpeerHandlersCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    pjpeerhandlersJNI.PjpeerHandlersCallback_change_ownership(this, swigCPtr, true);
  }

  // Subclasses go through the explicit variant so the native base implementation is used
  public void onSendAction(String peerId, String type, String body) {
    // An exact PjpeerHandlersCallback calls the ordinary native method, while any subclass calls
    // the explicit variant.
    if (getClass() == PjpeerHandlersCallback.class) pjpeerhandlersJNI.PjpeerHandlersCallback_onSendAction(swigCPtr, this, peerId, type, body); else pjpeerhandlersJNI.PjpeerHandlersCallback_onSendActionSwigExplicitPjpeerHandlersCallback(swigCPtr, this, peerId, type, body);
  }

  public void onSendSdp(String peerId, String sdp, int type) {
    if (getClass() == PjpeerHandlersCallback.class) pjpeerhandlersJNI.PjpeerHandlersCallback_onSendSdp(swigCPtr, this, peerId, sdp, type); else pjpeerhandlersJNI.PjpeerHandlersCallback_onSendSdpSwigExplicitPjpeerHandlersCallback(swigCPtr, this, peerId, sdp, type);
  }

  public void onStatusChanged(String peerId, int peerStatus) {
    if (getClass() == PjpeerHandlersCallback.class) pjpeerhandlersJNI.PjpeerHandlersCallback_onStatusChanged(swigCPtr, this, peerId, peerStatus); else pjpeerhandlersJNI.PjpeerHandlersCallback_onStatusChangedSwigExplicitPjpeerHandlersCallback(swigCPtr, this, peerId, peerStatus);
  }

  public PjpeerHandlersCallback() {
    this(pjpeerhandlersJNI.new_PjpeerHandlersCallback(), true);
    // Connecting needs swigCPtr, so it runs after this(...) has stored the new native pointer; the
    // final true asks for a weak global reference.
    pjpeerhandlersJNI.PjpeerHandlersCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}

/*
 * Result callback for a camera operation; a failure arrives as one of two error codes.
 */
package net.alnetro.linkus.sdk.listener;

public interface CameraEventListener {

	public enum CameraEventErrorCode {
		Connect_Error, Timeout,
	}

	void onSuccess();

	void onError(CameraEventErrorCode errorCode);

}

/*
 * Generic callback that receives a typed response; SuccessListenerList delivers it on a TaskEngine
 * task.
 */
package net.alnetro.linkus.sdk.listener;

public interface SuccessListener<T> {

	public abstract void onSuccess(T response);

}

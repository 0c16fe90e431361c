/*
 * Follows the same one-shot flow: it passes each callback to the listener at key 0 of the shared
 * SparseArray, clears the array, then reports the outcome with tag. It differs in two ways:
 * records go through AuthReporter.reportResult rather than reportAuthResult, and error logs begin
 * with error: after the log tag. Nothing is reported while ContextUtil has no context.
 */
package com.umeng.socialize.auth;

import android.util.SparseArray;

import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.report.AuthReporter;
import com.umeng.socialize.utils.ContextUtil;
import com.umeng.socialize.utils.Log;

import java.util.Map;

/**
 * Listener that reports authentication results and error messages
 */
class ReportingAuthListenerWithErrorLog implements UMAuthListener {

    final AuthOwner owner;
    final SparseArray listeners;
    final String tag;


    ReportingAuthListenerWithErrorLog(AuthOwner authOwner, SparseArray listenerSparseArray, String tag) {
        owner = authOwner;
        listeners = listenerSparseArray;
        this.tag = tag;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // Only key 0 is read, so the caller's listener must be stored there before any callback
        // arrives.
        UMAuthListener listener = (UMAuthListener) listeners.get(0, null);
        if (listener != null) {
            listener.onComplete(platform, action, data);
        }
        // The array is cleared whether or not a listener was found, so any later callback only
        // reports.
        listeners.clear();


        if (ContextUtil.getContext() != null) {
            AuthReporter.reportResult(ContextUtil.getContext(), platform.toString().toLowerCase(), "success", "", tag);
        }

    }

    @Override
    public void onError(SHARE_MEDIA platform, int what, Throwable extra) {
        UMAuthListener listener = (UMAuthListener) listeners.get(0, null);
        if (listener != null) {
            listener.onError(platform, what, extra);
        }
        listeners.clear();
        if (extra != null) {
            // The error: prefix sets these log lines apart from other entries under the same log
            // tag.
            Log.error(Config.LOGTAG + "error:" + extra.getMessage());
        } else {
            Log.error(Config.LOGTAG + "error:" + "null");
        }
        // Both conditions must hold: without a context nothing is reported, and a null throwable
        // has no message to send.
        if (ContextUtil.getContext() != null && extra != null) {
            AuthReporter.reportResult(ContextUtil.getContext(), platform.toString().toLowerCase(), "fail", extra.getMessage(), tag);
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        UMAuthListener listener = (UMAuthListener) listeners.get(0, null);
        if (listener != null) {
            listener.onCancel(platform, action);
        }
        listeners.clear();

        // This if has no braces, so only the single report call below depends on the context
        // check.
        if (ContextUtil.getContext() != null)
            AuthReporter.reportResult(ContextUtil.getContext(), platform.toString().toLowerCase(), "cancel", "", tag);
    }
}

/*
 * Handles one authorization attempt. Each callback passes the result to the caller's listener
 * stored at key 0 of the shared SparseArray and clears that array. When ContextUtil has a context,
 * it then sends a success, fail or cancel record with tag to AuthReporter.reportAuthResult.
 * Because of the clearing, a later callback on the same array finds no listener and can only
 * report.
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
 * Listener that reports authentication results
 */
class ReportingAuthListener implements UMAuthListener {

    final AuthOwner owner;
    final SparseArray listeners;
    final String tag;


    ReportingAuthListener(AuthOwner authOwner, SparseArray listenerSparseArray, String tag) {
        owner = authOwner;
        listeners = listenerSparseArray;
        this.tag = tag;

    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

        // get with a default of null returns null when nothing was stored or the array was already
        // cleared, so the check below skips forwarding.
        UMAuthListener listener = (UMAuthListener) listeners.get(0, null);
        if (listener != null) {
            listener.onComplete(platform, action, data);
        }
        // Clearing comes after forwarding and before reporting, so a record is still sent even
        // after the caller's listener has been dropped.
        listeners.clear();


        if (ContextUtil.getContext() != null) {
            // The report uses the lowercased toString of the platform, and a success carries an
            // empty message.
            AuthReporter.reportAuthResult(ContextUtil.getContext(), platform.toString().toLowerCase(), "success", "", tag);
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int what, Throwable extra) {
        UMAuthListener listener = (UMAuthListener) listeners.get(0, null);
        if (listener != null) {
            listener.onError(platform, what, extra);
        }
        listeners.clear();
        // A null throwable is still logged, as the text null after the log tag.
        if (extra != null) {
            Log.error(Config.LOGTAG + extra.getMessage());
        } else {
            Log.error(Config.LOGTAG + "null");
        }


        // A fail record needs a message, so a null throwable is logged but not reported.
        if (ContextUtil.getContext() != null && extra != null) {
            AuthReporter.reportAuthResult(ContextUtil.getContext(), platform.toString().toLowerCase(), "fail", extra.getMessage(), tag);
        }

    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        UMAuthListener listener = (UMAuthListener) listeners.get(0, null);
        if (listener != null) {
            listener.onCancel(platform, action);
        }
        listeners.clear();


        if (ContextUtil.getContext() != null) {
            // Cancel, like success, is reported with an empty message.
            AuthReporter.reportAuthResult(ContextUtil.getContext(), platform.toString().toLowerCase(), "cancel", "", tag);
        }
    }
}

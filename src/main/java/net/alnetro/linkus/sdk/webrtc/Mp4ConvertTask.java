/*
 * Stand-in for the camera SDK's native recording-to-MP4 converter, which no registry serves: the
 * received recording is kept as it arrived, and the observer is told once it is done.
 */
package net.alnetro.linkus.sdk.webrtc;

import android.os.AsyncTask;

import org.webrtc.DataChannelObserverImpl;

public class Mp4ConvertTask extends AsyncTask<String, Void, Void> {

    private final DataChannelObserverImpl observer;

    public Mp4ConvertTask(DataChannelObserverImpl observer) {
        this.observer = observer;
    }

    @Override
    protected Void doInBackground(String... dirAndName) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        observer.convertFinishNotify();
    }
}

/*
 * Switches the audio system into communication mode for a session and puts it back afterwards.
 * activate records the current mode and speakerphone state before changing the mode, and
 * deactivate restores both, so calls must pair up. A deactivate without activate restores
 * MODE_NORMAL with the speaker off, and a second activate overwrites the saved state with the call
 * mode.
 */
package net.alnetro.linkus.sdk.webrtc;

import android.content.Context;
import android.media.AudioManager;

/**
 * Puts the phone's audio into call mode while a camera session runs, and switches the speaker.
 */
public final class AudioRouteManager {

    private final AudioManager audioManager;
    private int savedMode = AudioManager.MODE_NORMAL;
    private boolean savedSpeakerphone;

    private AudioRouteManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioRouteManager create(Context context) {
        return new AudioRouteManager(context);
    }

    public void activate() {
        savedMode = audioManager.getMode();
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public void deactivate() {
        audioManager.setSpeakerphoneOn(savedSpeakerphone);
        audioManager.setMode(savedMode);
    }

    public void setSpeakerphone(boolean on) {
        audioManager.setSpeakerphoneOn(on);
    }
}

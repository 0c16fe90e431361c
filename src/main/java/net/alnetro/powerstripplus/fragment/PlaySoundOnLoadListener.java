/*
 * Plays the stored soundId whenever any load completes, without checking sampleId or status. A
 * loop value of 0 plays it once, and a rate of 1.0 is normal speed.
 */
package net.alnetro.powerstripplus.fragment;

import android.media.SoundPool;

class PlaySoundOnLoadListener implements SoundPool.OnLoadCompleteListener {

    final int soundId;
    final MainFragment fragment;

    /**
     * 加载完声音播放
     */
    PlaySoundOnLoadListener(MainFragment fragment, int soundId) {
        this.fragment = fragment;
        this.soundId = soundId;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        soundPool.play(soundId, 2.0F, 2.0F, 0, 0, 1.0F);
    }

}

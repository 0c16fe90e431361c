/*
 * Click handler for one introduction page; it passes its TimerIntroduction to the adapter's
 * listener, read at click time, and does nothing while that listener is null.
 */
package net.alnetro.powerstripplus.adapter;

import android.view.View;

import net.alnetro.powerstripplus.bean.TimerIntroduction;

class IntroClickListener implements View.OnClickListener {
    final IntroductionVPAdapter adapter;
    final TimerIntroduction introduction;
    IntroClickListener(IntroductionVPAdapter adapter, TimerIntroduction introduction){
        this.adapter = adapter;
        this.introduction = introduction;
    }
    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onIntroClick(introduction);
        }
    }
}

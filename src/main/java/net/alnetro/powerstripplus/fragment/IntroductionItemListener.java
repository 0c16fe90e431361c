/*
 * Receives clicks on introduction items for the timer fragment. Its handler takes no action on the
 * clicked item.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.adapter.IntroductionVPAdapter;
import net.alnetro.powerstripplus.bean.TimerIntroduction;

class IntroductionItemListener implements IntroductionVPAdapter.OnIntroClickListener {
    final TimerBaseFragment fragment;
    IntroductionItemListener(TimerBaseFragment f) {
        fragment = f;
    }
    @Override
    public void onIntroClick(TimerIntroduction item) {

    }
}

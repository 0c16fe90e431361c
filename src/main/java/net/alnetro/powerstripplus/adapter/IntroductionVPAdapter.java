/*
 * Pager adapter that builds one clickable ImageView per timer introduction in advance and shows
 * them as pages. Each page reports its clicks through IntroClickListener to the adapter's
 * OnIntroClickListener.
 */
package net.alnetro.powerstripplus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.alnetro.powerstripplus.bean.TimerIntroduction;

public class IntroductionVPAdapter extends PagerAdapter {
	private List<ImageView> views;
	OnIntroClickListener listener;

	public IntroductionVPAdapter(Context context, OnIntroClickListener listener) {
		this.listener = listener;

		List<TimerIntroduction> timerIntroductions = TimerIntroduction.genTimerIntroductionList();
		// When the introduction list is null or empty, views stays null and getCount returns 0, so
		// no page is asked for.
		if (timerIntroductions != null && timerIntroductions.size() > 0) {
			views = new ArrayList<ImageView>();

			for (int i = 0; i < timerIntroductions.size(); i++) {
				final TimerIntroduction timerIntroduction = timerIntroductions.get(i);
				ImageView iv = new ImageView(context);
				iv.setImageResource(timerIntroduction.getImgResId());
				iv.setOnClickListener(new IntroClickListener(this, timerIntroduction));
				views.add(iv);
			}
		}
	}

	@Override
	public int getCount() {
		return views == null || views.size() == 0 ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so comparing identity is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages are built once and reused: a view is added to the pager when its page is shown and
		// removed in destroyItem, never rebuilt.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	public void setListener(OnIntroClickListener listener) {
		this.listener = listener;
	}

	public interface OnIntroClickListener {
		void onIntroClick(TimerIntroduction timerIntroduction);
	}
}

/*
 * PagerAdapter whose pages are the views in a list, with each view serving as its own page key.
 */
package com.bralavo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DocumentViewPagerAdapter extends PagerAdapter {

	private List views = new ArrayList();

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) views.get(position));
	}
	
	@Override
	public int getCount() {
		return views.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		View view = (View) object;
		// Returning POSITION_NONE for a view no longer in the list makes ViewPager remove its page
		// on the next data change.
		if (views.contains(view)) {
			return views.indexOf(view);
		} else {
			return POSITION_NONE;
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) views.get(position), 0);
		return views.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the view itself as the page key.
		return view == object;
	}
}

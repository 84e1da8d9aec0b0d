/*
 * Hosts two tabs, "shared to me" and "shared from me", in a ViewPager with a SlidingTabLayout
 * strip above it. onCreateView builds the pager adapter on the child fragment manager with the tab
 * titles, then configures the strip and binds it to the pager. The screen view is reported on each
 * resume.
 */
package com.bralavo.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.AnalyticsTracker;
import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.ScreenNames;
import com.bralavo.adapter.ShareTabViewPagerAdapter;

public class ShareContainerFragment extends Fragment {

	/**
	 * The titles are resolved when the fragment object is constructed, using the application
	 * context's locale at that moment.
	 */
	private CharSequence[] tabTitles = {
			MyApp.appContext.getString(R.string.title_shared_to_me),
			MyApp.appContext.getString(R.string.title_shared_from_me) };
	private final int tabCount = 2;
	private View rootView;
	private ShareTabViewPagerAdapter pagerAdapter;
	private ViewPager pager;
	private SlidingTabLayout tabLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.title_shared);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.cmk_fragment_share, container,
				false);

		pager = (ViewPager) rootView.findViewById(R.id.pager);
		// The child fragment manager keeps the page fragments nested inside this fragment's own
		// lifecycle.
		pagerAdapter = new ShareTabViewPagerAdapter(getChildFragmentManager(),
				tabTitles);
		pager.setAdapter(pagerAdapter);
		tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tabs);
		tabLayout.setDistributeEvenly();
		tabLayout.setCustomTabColorizer(new ShareTabColorizer(this));
		// The strip is bound to the pager last, after even distribution and the colorizer have
		// been set.
		tabLayout.setViewPager(pager);
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().sendScreenView(ScreenNames.meShared);
	}
}

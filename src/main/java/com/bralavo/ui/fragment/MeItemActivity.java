package com.bralavo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bralavo.R;

/**
 * Hosts a single sub-screen of the Me page. It is chosen by the view id in the
 * com.bralavo.meitemid extra, which uses the same ids as MeFragment's rows.
 */
public class MeItemActivity extends SingleFragmentActivity {

	@Override
	protected final Fragment createFragment() {
		Fragment fragment = null;
		// A missing extra (0) or an id not listed leaves the fragment null.
		switch (getIntent().getIntExtra(
				"com.bralavo.meitemid", 0)) {
		case R.id.me_header:
			fragment = new MeProfileFragment();
			break;
		case R.id.me_notification:
			fragment = new NotificationFragment();
			break;
		case R.id.me_starred:
			fragment = DocumentListFragment.newInstance(
					"starred", false);
			break;
		case R.id.me_shared:
			fragment = new ShareContainerFragment();
			break;
		case R.id.me_tags:
			fragment = new TagListFragment();
			break;

		case R.id.me_language:
			fragment = new LanguageFragment();
			break;

		case R.id.me_about:
			fragment = new AboutFragment();
			break;
		}
		return fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().a(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}

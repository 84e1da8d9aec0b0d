/*
 * Inflates the notification layout under its own title and reports a screen view to analytics on
 * each resume. It keeps no state.
 */
package com.bralavo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.AnalyticsTracker;
import com.bralavo.R;
import com.bralavo.ScreenNames;

public class NotificationFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title goes on the host activity during onCreate, before this fragment's view exists.
		getActivity().setTitle(R.string.title_text_notification);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cmk_fragment_notification, container,
				false);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().sendScreenView(
				ScreenNames.meNotifications);
	}


}

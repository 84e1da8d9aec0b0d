/*
 * Inflates the "shared from me" page layout for the share pager and keeps its root view, with no
 * other behaviour.
 */
package com.bralavo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.R;

public class ShareFromFragment extends Fragment {
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.cmk_pager_share_from_me,
				container, false);

		return rootView;
	}

}

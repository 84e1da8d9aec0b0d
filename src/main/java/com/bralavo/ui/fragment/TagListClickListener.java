/*
 * Handles the tag screen's toolbar buttons. Entering edit mode slides the top and bottom bars in
 * and cancelling slides them out. The share button toggles the adapter's share buttons, and the
 * bottom delete bar asks to confirm deleting the selected tags. Entering and leaving edit mode
 * both schedule a tag reload 200 ms later on the fragment's handler.
 */
package com.bralavo.ui.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

final class TagListClickListener implements View.OnClickListener {
	final TagListFragment fragment;
	
	TagListClickListener(TagListFragment caller) {
		fragment = caller;
	}

	@Override
	public final void onClick(View view) {
		Animation inAni, outAni;
		switch (view.getId()) {
		case R.id.btnEdit:
			inAni = AnimationUtils.loadAnimation(fragment.getActivity()
					.getApplicationContext(), R.anim.in_top_to_bottom);
			outAni = AnimationUtils.loadAnimation(fragment.getActivity()
					.getApplicationContext(), R.anim.in_bottom_to_top);
			fragment.topBar.startAnimation(inAni);
			fragment.bottomBar.startAnimation(outAni);
			fragment.topBar.setVisibility(View.VISIBLE);
			fragment.bottomBar.setVisibility(View.VISIBLE);

			Runnable ontime = new TagEditEnterTask(this);
			// The reload runs 200 ms after the bars start animating.
			fragment.handler.postDelayed(ontime, 200);

			break;
		case R.id.btnShare:
			// Share mode is a toggle: each press flips the adapter between showing and hiding its
			// share buttons.
			if (fragment.adapter.isShareMode()) {
				fragment.adapter.hideShareButtons();
			} else {
				fragment.adapter.showShareButtons();
			}

			break;
		case R.id.btnTagSelectCancel:
			inAni = AnimationUtils.loadAnimation(fragment.getActivity()
					.getApplicationContext(), R.anim.out_bottom_to_top);
			outAni = AnimationUtils.loadAnimation(fragment.getActivity()
					.getApplicationContext(), R.anim.out_top_to_bottom);
			fragment.topBar.startAnimation(inAni);
			fragment.bottomBar.startAnimation(outAni);
			fragment.topBar.setVisibility(View.GONE);
			fragment.bottomBar.setVisibility(View.GONE);

			Runnable offtime = new TagEditExitTask(this);
			fragment.handler.postDelayed(offtime, 200);

			break;
		case R.id.layoutDeleteTagBottom:
			// The selection is copied, so later changes to the adapter's set do not alter the list
			// handed to the dialog.
			List tags = new ArrayList(fragment.adapter.getSelectedTags());
			TagListFragment.confirmDeleteTags(fragment, tags);

		default:
			break;
		}
	}
}

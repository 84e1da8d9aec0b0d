/*
 * Routes FragmentMenu's button clicks: tag buttons switch the fragment's document source, the
 * contact and Box buttons start their own activities, and home hands control back to the host
 * activity.
 */
package kotg.bralavo.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.drive.StorageFactory;
import bralavo.ui.activity.ActivityContact;
import bralavo.ui.activity.ActivityDriveFolderList;

final class MenuClickListener implements View.OnClickListener {
	final FragmentMenu menu;

	MenuClickListener(FragmentMenu fragmentMenu) {
		this.menu = fragmentMenu;
	}

	@Override
	public final void onClick(View v) {
		// Each tag button switches through switchSource. Note that btnFavorite maps to starred and
		// btnCollection maps to favorite.
		switch (v.getId()) {
		case R.id.btnSharedTag:
			this.menu.switchSource("sharedTag");
			break;
		case R.id.btnFavorite:
			this.menu.switchSource("starred");
			break;
		case R.id.btnCollection:
			this.menu.switchSource("favorite");
			break;
		case R.id.btnNotes:
			this.menu.switchSource("note");
			break;
		case R.id.btnShared:
		// Both the button and its layout run one branch, which hides the push notice view before
		// switching to friend-share; MenuHandler shows that same view after a sync.
		case R.id.layoutShared:
			this.menu.pushNotifyView.setVisibility(View.GONE);
			this.menu.switchSource("friend-share");
			break;
		case R.id.btnContact:
			Intent intent = new Intent(this.menu.getActivity(), ActivityContact.class);
			this.menu.startActivity(intent);
			this.menu.contactCheck.setChecked(false);
			break;
		case R.id.btnBox:
			Context context = this.menu.getActivity();
			Intent box = new Intent(context, ActivityDriveFolderList.class);
			new StorageFactory();
			box.putExtra("drive", StorageFactory.create("Box"));
			this.menu.startActivity(box);
			break;
		case R.id.btnHome:
			// getActivity returns null when the fragment is detached, so the null check skips the
			// call; the cast assumes the host is FragmentActivityMain.
			FragmentActivityMain a = (FragmentActivityMain) this.menu.getActivity();
			if (a != null)
				a.returnSelectedTag();
			break;
		}
	}
}

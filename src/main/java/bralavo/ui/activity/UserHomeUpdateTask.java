/*
 * Draws the loaded user home lists into their fixed rows of views, then sets each section's
 * visibility from its check box and updates the comment badge. Every row is hidden first, and each
 * list then fills rows from the last slot upward, so the entries end up in the final slots.
 * Entries come from the fields that UserHomeLoadTask set, and each filled row is bound to the
 * click listener for its section.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.util.Logger;

import kotg.bralavo.model.AssetDetail;

final class UserHomeUpdateTask implements Runnable {
	
	final UserHomeLoadTask task;
	final int count;
	
	UserHomeUpdateTask(UserHomeLoadTask task, int count) {
		super();
		this.task = task;
		this.count = count;
	}
	
	@Override
	public final void run() {

		long startTime = System.currentTimeMillis();
		// Hiding every row first clears rows left by an earlier, longer list, since below only the
		// rows for current entries are made visible.
		for (int i = 0; i < task.home.collectionItems.size(); i++) {
			task.home.collectionItems.get(i).setVisibility(View.GONE);
		}
		for (int i = 0; i < task.home.noteItems.size(); i++) {
			task.home.noteItems.get(i).setVisibility(View.GONE);
		}
		for (int i = 0; i < task.home.sharedItems.size(); i++) {
			task.home.sharedItems.get(i).setVisibility(View.GONE);
		}
		for (int i = 0; i < task.home.favoriteItems.size(); i++) {
			task.home.favoriteItems.get(i).setVisibility(View.GONE);
		}

		// Filling starts at slot itemCount - 1 and both indexes walk down together: with itemCount
		// 5 and 3 entries, entries 2, 1 and 0 go to slots 4, 3 and 2, and slots 0 and 1 stay
		// hidden. Each list must hold at most itemCount entries, and each row list at least
		// itemCount views.
		int index = task.home.itemCount - 1;
		for (int i = task.home.favoriteEntries.size() - 1; i >= 0; i--) {
			AssetDetail item = task.home.favoriteEntries.get(i);
			String displayName = ActivityUserHome.getDisplayText(item);
			task.home.collectionItems.get(index).setText(displayName);
			task.home.collectionItems.get(index).setVisibility(View.VISIBLE);
			// Each row gets a new listener bound to its own entry, which replaces the one set by
			// the previous update.
			task.home.collectionItems.get(index).setOnClickListener(new CollectionItemClickListener(this, item));
			index--;
		}

		index = task.home.itemCount - 1;
		for (int i = task.home.noteEntries.size() - 1; i >= 0; i--) {
			AssetDetail item = task.home.noteEntries.get(i);
			String displayName = ActivityUserHome.getDisplayText(item);
			task.home.noteItems.get(index).setText(displayName);
			task.home.noteItems.get(index).setVisibility(View.VISIBLE);
			task.home.noteItems.get(index).setOnClickListener(new NoteItemClickListener(this, item));
			index--;
		}

		index = task.home.itemCount - 1;
		for (int i = task.home.friendShareItems.size() - 1; i >= 0; i--) {
			AssetDetail item = task.home.friendShareItems.get(i);
			String displayName = ActivityUserHome.getDisplayText(item);
			task.home.sharedItems.get(index).setText(displayName);
			task.home.sharedItems.get(index).setVisibility(View.VISIBLE);
			task.home.sharedItems.get(index).setOnClickListener(new SharedItemClickListener(this, item));
			index--;
		}
		index = task.home.itemCount - 1;
		// Starred entries go into the favoriteItems rows, just as favorite entries went into the
		// collectionItems rows.
		for (int i = task.home.starredItems.size() - 1; i >= 0; i--) {
			AssetDetail item = task.home.starredItems.get(i);
			String displayName = ActivityUserHome.getDisplayText(item);
			task.home.favoriteItems.get(index).setText(displayName);
			task.home.favoriteItems.get(index).setVisibility(View.VISIBLE);
			task.home.favoriteItems.get(index).setOnClickListener(new StarredItemClickListener(this, item));
			index--;
		}

		//active section
		if (task.home.collectionCheckBox.isChecked()) {
			ActivityUserHome.showSection(task.home, "favorite");
		}else{
			ActivityUserHome.hideSection(task.home, "favorite");
		}
		if (task.home.notesCheckBox.isChecked()) {
			ActivityUserHome.showSection(task.home, "note");
		}else{
			ActivityUserHome.hideSection(task.home, "note");
		}
		if (task.home.sharedCheckBox.isChecked()) {
			ActivityUserHome.showSection(task.home, "friend-share");
		}else{
			ActivityUserHome.hideSection(task.home, "friend-share");
		}
		if (task.home.favoritesCheckBox.isChecked()) {
			ActivityUserHome.showSection(task.home, "starred");
		}else{
			ActivityUserHome.hideSection(task.home, "starred");
		}

		// show comment badge
		int badge = count;
		// Counts above 99 show as "99" (150 becomes 99), and a count of 0 or less hides the badge.
		if (badge > 0) {
			badge = badge > 99 ? 99
					: badge;
			task.home.commentBadge.setVisibility(View.VISIBLE);
			task.home.commentBadge.setText(String.valueOf(badge));
		} else {
			task.home.commentBadge.setVisibility(View.GONE);
		}

		Logger.debug("time of userhome update : " + (System.currentTimeMillis() - startTime));
	}

}

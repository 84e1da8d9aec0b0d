/*
 * Opens the document screen for one note asset listed on the user home, started from the home
 * activity with tag id "note" and origin "from_user_home"; UserHomeUpdateTask binds one instance
 * to each filled note row.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.util.IntentExtras;

final class NoteItemClickListener implements View.OnClickListener {

	final UserHomeUpdateTask parent;
	final AssetDetail item;

	NoteItemClickListener(UserHomeUpdateTask parent, AssetDetail item) {
		super();
		this.parent = parent;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(parent.task.home, ActivityDocument.class);
		intent.putExtra("tagId", "note");
		intent.putExtra("come_from", "from_user_home");
		IntentExtras.putSimpleAsset(intent, this.item);
		parent.task.home.startActivity(intent);
	}

}

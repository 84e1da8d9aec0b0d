/*
 * Confirm handler of the share-tag dialog: opens ActivityShareTag from the adapter's activity,
 * passing the tag's id under the "tag_id" extra.
 */
package com.bralavo.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.bralavo.model.Tag;
import bralavo.ui.activity.ActivityShareTag;

final class ShareTagConfirmListener implements DialogInterface.OnClickListener {
	final Tag tag;
	final TagListAdapter owner;

	ShareTagConfirmListener(TagListAdapter owner, Tag tag) {
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent shareIntent = new Intent(owner.activity, ActivityShareTag.class);
		shareIntent.putExtra("tag_id", tag.tagId);
		owner.activity.startActivity(shareIntent);
	}
}

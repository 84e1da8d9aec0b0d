/*
 * Asks for confirmation before removing a tag in ActivityShareDocument. OK goes to
 * TagDeleteConfirmListener with the tapped tag's text. Cancel goes to TagDeleteCancelListener,
 * which does nothing.
 */
package com.bralavo.ui.activity;

import android.support.v7.app.AlertDialog;

import me.gujun.android.taggroup.TagGroup;

final class ShareTagDeleteListener implements TagGroup.OnTagClickListener {
    final ActivityShareDocument activity;

    ShareTagDeleteListener(ActivityShareDocument activityShareDocument) {
        activity = activityShareDocument;
    }

    @Override
    public final void onTagClick(String tag) {
        new AlertDialog.Builder(activity).setTitle("Confirm").setMessage("Confirm to delete tag?").setPositiveButton("OK", new TagDeleteConfirmListener(this, tag)).setNegativeButton("Cancel", new TagDeleteCancelListener(this)).show();
    }
}

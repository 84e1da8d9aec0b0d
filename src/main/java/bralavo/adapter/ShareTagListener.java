package bralavo.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import kotg.bralavo.model.Tag;
import bralavo.ui.activity.ActivityShareTag;

/**
 * Confirm dialog listener that opens {@link ActivityShareTag} for the tag.
 */
final class ShareTagListener implements DialogInterface.OnClickListener {

    final Tag tag;

    final TagListAdapter adapter;

    /**
     * Create an instance of {@code ShareTagListener}
     */
    ShareTagListener(TagListAdapter adapter, Tag tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.DialogInterface.OnClickListener#onClick(android.
     * content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Only the tag id is passed on, under the extra key tag_id. The clicked button is not
        // checked.
        Intent intent = new Intent(adapter.activity, ActivityShareTag.class);
        intent.putExtra("tag_id", tag.id);
        adapter.activity.startActivity(intent);
    }
}

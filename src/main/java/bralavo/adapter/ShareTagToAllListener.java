package bralavo.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import kotg.bralavo.model.Tag;
import bralavo.ui.activity.ActivityShareTagToAll;

/**
 * Confirm dialog listener that opens {@link ActivityShareTagToAll} for the
 * tag.
 */
final class ShareTagToAllListener implements DialogInterface.OnClickListener {

    final Tag tag;

    final TagListAdapter adapter;

    /**
     * Create an instance of {@code ShareTagToAllListener}
     */
    ShareTagToAllListener(TagListAdapter adapter, Tag tag) {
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

        // Works like ShareTagListener but opens ActivityShareTagToAll. The tag id goes under the
        // extra key tag_id.
        Intent intent = new Intent(adapter.activity, ActivityShareTagToAll.class);
        intent.putExtra("tag_id", tag.id);
        adapter.activity.startActivity(intent);
    }
}

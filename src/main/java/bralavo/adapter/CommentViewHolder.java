/*
 * Caches one comment row's views so that CommentListAdapter.getView can rebind recycled rows
 * without repeating findViewById lookups.
 */
package bralavo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CommentViewHolder {

    final CommentListAdapter adapter;

    View container;

    ImageView avatar;

    TextView userNameView;

    TextView dateView;

    TextView contentView;

    CommentViewHolder(CommentListAdapter adapter) {
        this.adapter = adapter;
    }
}

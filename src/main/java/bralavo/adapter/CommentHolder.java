/*
 * Caches the child views of one comment row, kept as the row's tag by CommentAdapter.
 */
package bralavo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CommentHolder {
    View container;
    ImageView avatar;
    TextView commentText;
    TextView userName;
    TextView date;
}

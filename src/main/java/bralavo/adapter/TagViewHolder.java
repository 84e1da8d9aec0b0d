/*
 * Caches one tag row's views, filled once by TagListAdapter.getView when the row is inflated and
 * reused through the view's tag.
 */
package bralavo.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

final class TagViewHolder {

    final TagListAdapter adapter;

    View container;

    TextView nameView;

    CheckBox checkBox;

    View deleteView;

    Button shareButton;
    Button shareToAllButton;

    TagViewHolder(TagListAdapter adapter) {
        this.adapter = adapter;
    }
}

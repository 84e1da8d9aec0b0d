/*
 * Caches one asset-list row's views; DocumentLoadTask gathers the values and DocumentRowUpdater
 * writes them into these views on the UI thread.
 */
package bralavo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class DocumentViewHolder {

    final AssetListAdapter adapter;

    View divider;

    View container;

    ImageView thumbnail;

    ImageView pinnedIcon;

    ImageView avatar;

    TextView placeholder;

    TextView titleView;

    TextView dateView;

    TextView content;

    TextView countView;

    DocumentViewHolder(AssetListAdapter adapter) {
        this.adapter = adapter;
    }
}

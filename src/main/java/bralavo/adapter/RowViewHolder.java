/*
 * Holds the title and row views of one GroupManagerAdapter row, together with that adapter.
 */
package bralavo.adapter;

import android.view.View;
import android.widget.TextView;

final class RowViewHolder {

    final GroupManagerAdapter adapter;

    TextView titleView;
    View     rowView;

    RowViewHolder(GroupManagerAdapter adapter) {

        this.adapter = adapter;
    }

}

/*
 * Lets a tap anywhere on a child row flip its check box; the change then fires the
 * ChildCheckListener that getChildView set on that box.
 */
package bralavo.adapter;

import android.view.View;

final class ChildRowClickListener implements View.OnClickListener {

    final ChildViewHolder              holder;

    final ShareContactExpandableAdapter owner;

    ChildRowClickListener(ShareContactExpandableAdapter owner, ChildViewHolder holder) {

        this.owner = owner;
        this.holder = holder;
    }

    public final void onClick(View v) {

        holder.checkBox.setChecked(!holder.checkBox.isChecked());
    }
}

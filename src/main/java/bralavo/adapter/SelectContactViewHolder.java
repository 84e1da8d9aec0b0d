/*
 * Keeps the check box of one contact row so SelectContactAdapter can rebind recycled rows.
 */
package bralavo.adapter;

import android.widget.CheckBox;

final class SelectContactViewHolder {

    final SelectContactAdapter adapter;

    CheckBox               checkBox;

    SelectContactViewHolder(SelectContactAdapter adapter) {

        this.adapter = adapter;
    }

}

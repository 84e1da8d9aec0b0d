/*
 * Keeps a tag row's name view and delete button so UserTagAdapter can rebind recycled rows.
 */
package bralavo.adapter;

import android.widget.Button;
import android.widget.TextView;

final class UserTagViewHolder {

    Button                  deleteButton;

    TextView                nameView;

    final UserTagAdapter    adapter;

    UserTagViewHolder(UserTagAdapter adapter) {

        this.adapter = adapter;
    }

}

/*
 * Deletes one entry from a UserTagAdapter's items, using the position recorded when its row was
 * bound. It then redraws so the remaining rows get new listeners with shifted positions.
 */
package bralavo.adapter;

import android.view.View;

import com.bralavo.R;

final class UserTagDeleteListener implements View.OnClickListener {

    final UserTagAdapter        adapter;

    final int                 position;

    UserTagDeleteListener(UserTagAdapter adapter, int position) {

        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View v) {

        switch (v.getId()) {
        case R.id.btnDelete: {
            adapter.items.remove(position);
            adapter.notifyDataSetChanged();
            break;
        }
        }
    }
}

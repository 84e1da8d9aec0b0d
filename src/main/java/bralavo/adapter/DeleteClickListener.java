/*
 * Removes the SharedTagAdapter item at the position captured when the row was bound, then
 * refreshes the list so remaining rows rebind with their new positions.
 */
package bralavo.adapter;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final SharedTagAdapter adapter;
    final int position;

    DeleteClickListener(SharedTagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.items.remove(position);
        adapter.notifyDataSetChanged();
    }
}

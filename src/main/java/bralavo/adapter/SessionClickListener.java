/*
 * Marks the clicked session as selected in SessionAdapter and redraws the list so indicators and
 * collage variants follow the change. It then reports the new id to the adapter's listener if one
 * is set.
 */
package bralavo.adapter;

import android.view.View;

import kotg.bralavo.model.Session;

final class SessionClickListener implements View.OnClickListener {
    final SessionAdapter adapter;
    final Session item;

    SessionClickListener(SessionAdapter adapter, Session item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        adapter.selectedId = item.sessionId;
        adapter.notifyDataSetChanged();
        if (adapter.listener != null) {
            adapter.listener.onSelected(adapter.selectedId);
        }
    }
}

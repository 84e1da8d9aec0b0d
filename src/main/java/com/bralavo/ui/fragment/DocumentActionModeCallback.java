/*
 * Drives the document list's multi-select action bar. Each checked or unchecked row updates the
 * adapter's selection and a running count shown as the title. The delete item sends the selected
 * ids as a batch request, and its result comes back to the fragment's handler under code 1013.
 * Ending the mode by any route clears the selection.
 */
package com.bralavo.ui.fragment;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.bralavo.R;
import com.bralavo.net.request.DeleteAssetsBatch;
import com.bralavo.util.RequestHandler;

final class DocumentActionModeCallback implements AbsListView.MultiChoiceModeListener {

    final DocumentListFragment owner;
    /**
     * Rows currently checked, raised and lowered by onItemCheckedStateChanged and shown only in
     * the title.
     */
    int selectedCount;

    DocumentActionModeCallback(DocumentListFragment owner) {
        this.owner = owner;
        this.selectedCount = 0;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        case R.id.item_delete: {
            selectedCount = 0;
            // The ids are read while the selection still holds them, before clearSelection runs
            // below; the result is sent to owner.handler with code 1013.
            DeleteAssetsBatch del = new DeleteAssetsBatch(
                    owner.handler, 1013,
                    owner.adapter.getSelectedIds());
            del.onBegin();
            RequestHandler.submit(del);
            owner.adapter.clearSelection();
            // The list is reloaded at once, and DocumentHandler reloads again when code 1013
            // reports status 0.
            owner.startDataInit();
            owner.reloadItems();
            mode.finish();
        } break;
        default:
            break;
        }
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        owner.getActivity().getMenuInflater().inflate(R.menu.contextual_menu, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        selectedCount = 0;
        owner.adapter.clearSelection();
        owner.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemCheckedStateChanged(ActionMode mode, int pos, long id, boolean checked) {
        if (checked) {
            selectedCount++;
            owner.adapter.selectItem(pos, checked);
        } else {
            selectedCount--;
            owner.adapter.deselectItem(pos);
        }
        // Example: checking two rows and then unchecking one shows a count of 1 through the
        // already_selected string.
        mode.setTitle(owner.getString(R.string.already_selected, selectedCount));
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }
}

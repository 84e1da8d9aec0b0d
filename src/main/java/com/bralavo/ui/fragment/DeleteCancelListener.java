/*
 * Dialog button handler paired with a FragmentTagManager; its body is empty, so the click changes
 * no tag, selection or list state.
 */
package com.bralavo.ui.fragment;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
    final FragmentTagManager manager;

    DeleteCancelListener(FragmentTagManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

package com.bralavo.ui.activity;

import android.content.DialogInterface;

final class TagDeleteConfirmListener implements DialogInterface.OnClickListener {
    final String tag;
    final ShareTagDeleteListener parent;

    TagDeleteConfirmListener(ShareTagDeleteListener shareTagDeleteListener, String str) {
        parent = shareTagDeleteListener;
        tag = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The tag text is looked up as an email in the database. The tag group is then redrawn
        // from the contacts that remain.
        parent.activity.selectedContacts.remove(parent.activity.database.getContactByEmail(tag));
        parent.activity.tagGroup.setTags(ActivityShareDocument.getContactNames(parent.activity.selectedContacts));
    }
}

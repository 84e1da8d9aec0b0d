package com.bralavo.ui.activity;

import android.content.DialogInterface;

import com.bralavo.model.Contact;

final class TagDeleteConfirmListener implements DialogInterface.OnClickListener {
    final String tag;
    final ShareTagDeleteListener parent;

    TagDeleteConfirmListener(ShareTagDeleteListener shareTagDeleteListener, String str) {
        parent = shareTagDeleteListener;
        tag = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The tag text is a contact's name, so the selected contact with that name is removed.
        // The tag group is then redrawn from the contacts that remain.
        for (Contact contact : parent.activity.selectedContacts) {
            if (tag.equals(contact.name)) {
                parent.activity.selectedContacts.remove(contact);
                break;
            }
        }
        parent.activity.tagGroup.setTags(ActivityShareDocument.getContactNames(parent.activity.selectedContacts));
    }
}

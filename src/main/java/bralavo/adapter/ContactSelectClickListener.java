package bralavo.adapter;

import android.content.Intent;
import android.view.View;

import kotg.bralavo.model.Config;
import kotg.bralavo.model.ContactGroup;
import bralavo.ui.activity.ActivityInput;
import bralavo.ui.activity.ActivitySelectContact;
import kotg.bralavo.util.AppUtils;
import kotg.bralavo.util.IntentExtras;

/**
 * Opens the contact picker for one group. The result comes back to parent.activity under request
 * code 22, so that handler must use the same number. A long press opens the name input for the
 * group, whose answer comes back under request code 20.
 */
final class ContactSelectClickListener implements View.OnClickListener, View.OnLongClickListener {

    final ContactGroup          group;

    final GroupManagerAdapter   parent;

    ContactSelectClickListener(GroupManagerAdapter parent, ContactGroup group) {

        this.parent = parent;
        this.group = group;
    }

    public final void onClick(View v) {

        Intent intent = new Intent(parent.activity, ActivitySelectContact.class);
        IntentExtras.putGroupId(intent, group.id);
        parent.activity.startActivityForResult(intent, 22);
    }

    public final boolean onLongClick(View v) {

        Intent intent = new Intent(parent.activity, ActivityInput.class);
        Config options = new Config();
        options.suffix = AppUtils.stripPrefix(group.name, "Group_03937134CEDAB9078BE39A77EE3A48A0_");
        IntentExtras.putInputProperty(intent, options);
        IntentExtras.putInputString(intent, options.suffix);
        IntentExtras.putInputStringTag(intent, group.id);
        parent.activity.startActivityForResult(intent, 20);
        return true;
    }
}

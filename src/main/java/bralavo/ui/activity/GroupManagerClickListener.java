/*
 * Handles the group manager's buttons: back finishes with a cancelled result, add opens the text
 * input screen for a new group name, and edit opens the group delete screen.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.model.Config;
import kotg.bralavo.util.IntentExtras;

final class GroupManagerClickListener implements View.OnClickListener {

    final ActivityGroupManager activity;

    GroupManagerClickListener(ActivityGroupManager activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.btnBack:
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            break;
        case R.id.btnAddGroup:
            intent = new Intent(activity, ActivityInput.class);
            // The input screen is set up through a Config whose suffix is the add-group title,
            // passed in the intent extras.
            Config options = new Config();
            options.suffix = activity.getString(R.string.title_text_add_group);
            IntentExtras.putInputProperty(intent, options);
            // Request codes 18 and 34 tell the two results apart when they come back to this
            // screen.
            activity.startActivityForResult(intent, 18);
            break;
        case R.id.btnEdit:
            intent = new Intent(activity, ActivityDeleteGroup.class);
            activity.startActivityForResult(intent, 34);
            break;
        }
    }

}

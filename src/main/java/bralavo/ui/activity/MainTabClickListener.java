/*
 * Routes taps on the main screen's bottom controls. Four ids swap the visible fragment through the
 * activity's static switchTab helper, passing the fragment held in the matching activity field.
 * The moodle entry starts a separate activity instead of switching tabs. Ids not listed reach the
 * default case and are ignored.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.ui.activity.moodle.Moodle2CordovaActivity;

final class MainTabClickListener implements
        View.OnClickListener {
    final KotgMainActivity activity;

    /**
     * Instantiates a new tab click listener.
     *
     * @param activity the activity
     */
    MainTabClickListener(
            KotgMainActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(
            View v) {
        Intent intent;
        
        switch (v.getId()) {
            case R.id.rdo_favorite:
                KotgMainActivity.switchTab(activity,
                        activity.collectionFragment);
                break;

            case R.id.rdo_note:
                KotgMainActivity.switchTab(activity,
                        activity.noteFragment);
                break;

            // Unlike the other cases this does not change the current fragment; the main activity
            // stays underneath the started one with its tab unchanged.
            case R.id.txt_moodle:
                intent = new Intent(activity, Moodle2CordovaActivity.class);
                activity.startActivity(intent);
                break;

            case R.id.rdo_contact:
                KotgMainActivity.switchTab(activity,
                        activity.contactFragment);
                break;

            case R.id.rdo_me:
                KotgMainActivity.switchTab(activity,
                        activity.meFragment);
                break;

            default:
                // No operation.
        }
    }
}

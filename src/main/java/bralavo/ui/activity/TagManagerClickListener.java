/*
 * Handles the tag manager's toolbar and bottom-bar buttons by view id. Edit slides in the
 * selection header and the delete bar, and 200 ms later TagManagerShowRunnable turns on select
 * mode. Select-cancel slides both out, and after the same delay TagManagerHideRunnable turns
 * select mode off. Share toggles the adapter's edit mode. Add opens the text input screen set up
 * for a new tag. The delete bar passes a copy of the selected tag ids to confirmDeleteTags. Any
 * exception is printed and the click is dropped.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.model.Config;
import kotg.bralavo.util.IntentExtras;

final class TagManagerClickListener implements View.OnClickListener
{
    final ActivityTagManager activity ;


    TagManagerClickListener(ActivityTagManager activity)
    {
        this.activity = activity ;

    }


    @Override
    public final void onClick(View v)
    {
        try
        {
            Intent intent ;
            switch (v.getId())
            {
                case R.id.btnBack:
                    activity.finish();
                    break;

                case R.id.btnEdit:
                    final Animation animation_bottom_to_top = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.in_bottom_to_top);
                    final Animation animation_top_to_bottom = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.in_top_to_bottom);

                    // The top-to-bottom animation goes on the top layout and the bottom-to-top
                    // animation on the delete bar. Both views are made visible right after the
                    // animations start.
                    activity.selectTopLayout.startAnimation(animation_top_to_bottom);
                    activity.deleteTagLayout.startAnimation(animation_bottom_to_top);

                    activity.selectTopLayout.setVisibility(View.VISIBLE);
                    activity.deleteTagLayout.setVisibility(View.VISIBLE);

                    Runnable runnable = new TagManagerShowRunnable(this);
                    // The select-mode switch and reload run 200 ms later on the activity's
                    // handler, not right away.
                    activity.handler.postDelayed(runnable, 200);
                    break ;

                case R.id.btnTagSelectCancel:
                    final Animation out_animation_bottom_to_top = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.out_bottom_to_top);
                    final Animation out_animation_top_to_bottom = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.out_top_to_bottom);

                    activity.selectTopLayout.startAnimation(out_animation_bottom_to_top);
                    activity.deleteTagLayout.startAnimation(out_animation_top_to_bottom);

                    activity.selectTopLayout.setVisibility(View.GONE);
                    activity.deleteTagLayout.setVisibility(View.GONE);

                    Runnable runnable2 = new TagManagerHideRunnable(this);
                    // Select mode is switched off and the tags reloaded after the same 200 ms
                    // delay used when entering.
                    activity.handler.postDelayed(runnable2, 200);
                    break ;

                case R.id.btnShare:
                    if (!activity.tagAdapter.isEditMode())
                    {
                        activity.tagAdapter.enterEditMode();
                    }
                    else
                    {
                        activity.tagAdapter.exitEditMode() ;
                    }
                    break ;

                case R.id.btnAdd:
                    intent = new Intent(activity, ActivityInput.class);
                    // Config carries the input screen's texts: suffix gets the add-tag title,
                    // prefix the input hint and label the save notice. The entered name comes back
                    // to the activity under request code 12.
                    final Config property = new Config();
                    property.suffix = activity.getString(R.string.title_text_add_tag);
                    property.prefix = activity.getString(R.string.edit_hint_add_new_tag);
                    property.label  = activity.getString(R.string.notice_save_input_tag_name);
                    IntentExtras.putInputProperty(intent, property);
                    activity.startActivityForResult(intent, 12);
                    break ;

                case R.id.layoutDeleteTagBottom:
                    // The selected ids are copied into a new ArrayList before confirmDeleteTags
                    // receives them.
                    List<Long> selections = new ArrayList<Long>
                            (activity.tagAdapter.getSelectedTags());
                    activity.confirmDeleteTags(selections);
                    break ;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

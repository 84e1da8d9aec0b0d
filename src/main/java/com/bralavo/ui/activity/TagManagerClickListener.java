/*
 * Routes the tag manager's button clicks by view id. Back finishes the screen, and edit slides the
 * top and bottom bars in. Share toggles selection mode, and cancel slides the bars out. The bottom
 * delete area asks to confirm deleting the selected tags. Each bar animation is followed by a tag
 * list refresh posted 200 ms later.
 */
package com.bralavo.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

final class TagManagerClickListener implements View.OnClickListener
{
    final ActivityTagManager tagManager;

    TagManagerClickListener(ActivityTagManager tagManager)
    {
        this.tagManager = tagManager;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnBack:
                tagManager.finish();
                break;

            // 管理标签
            case R.id.btnEdit:
                Animation topToBottomIn = AnimationUtils.loadAnimation(tagManager.getApplicationContext(), R.anim.in_top_to_bottom);
                Animation bottomToTopIn = AnimationUtils.loadAnimation(tagManager.getApplicationContext(), R.anim.in_bottom_to_top);
                tagManager.topBar.startAnimation(topToBottomIn);
                tagManager.bottomBar.startAnimation(bottomToTopIn);
                // Visibility is set just after the animations start, so the bars are shown while
                // they slide in.
                tagManager.topBar.setVisibility(View.VISIBLE);
                tagManager.bottomBar.setVisibility(View.VISIBLE);
                tagManager.contentView.postDelayed(new MenuShowRunnable(this), 200);
                break;

            // 选择标签
            case R.id.btnShare:
                // This button toggles the adapter's selection mode, switching it on or off with
                // each click.
                if (tagManager.tagAdapter.isSelecting())
                {
                    tagManager.tagAdapter.exitSelectMode();
                }
                else
                {
                    tagManager.tagAdapter.enterSelectMode();
                }
                break;

            // 取消选择
            case R.id.btnTagSelectCancel:
                Animation bottomToTopOut = AnimationUtils.loadAnimation(tagManager.getApplicationContext(), R.anim.out_bottom_to_top);
                Animation topToBottomOut = AnimationUtils.loadAnimation(tagManager.getApplicationContext(), R.anim.out_top_to_bottom);
                tagManager.topBar.startAnimation(bottomToTopOut);
                tagManager.bottomBar.startAnimation(topToBottomOut);
                tagManager.topBar.setVisibility(View.GONE);
                tagManager.bottomBar.setVisibility(View.GONE);
                tagManager.contentView.postDelayed(new MenuHideRunnable(this), 200);
                break;

            // 删除标签
            case R.id.layoutDeleteTagBottom:
                // The selection is copied into a new list, so clearing the adapter's selection
                // later does not change the ids handed to the dialog.
                List tagIds = new ArrayList(tagManager.tagAdapter.getSelectedTags());
                ActivityTagManager.showDeleteConfirm(tagManager, tagIds);
                break;

            default:
                break;
        }
    }
}

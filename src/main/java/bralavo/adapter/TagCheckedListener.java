/*
 * Mirrors one tag row's checkbox into TagListAdapter.selectedTags by tag id and reports the new
 * selection size to the activity.
 */
package bralavo.adapter;

import android.widget.CompoundButton;

import kotg.bralavo.model.TagSelection;
import bralavo.ui.activity.ActivityTagManager;

/**
 * Checked changeed listener for tag list item.
 *
 */
final class TagCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final TagSelection tag;

    final TagListAdapter adapter;

    /**
     * Create an instance of {@code TagCheckedListener}
     */
    TagCheckedListener(TagListAdapter adapter, TagSelection tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.CompoundButton.OnCheckedChangeListener#
     * onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean bol) {
        if (bol) {
            // add does not check for an existing id, and remove drops only one occurrence.
            adapter.selectedTags.add(tag.tag.id);
        } else {
            adapter.selectedTags.remove(tag.tag.id);
        }

        // When an activity is set, it must be an ActivityTagManager, which gets the selection
        // count for its title; for example, two checked tags pass 2.
        if (adapter.activity != null) {
            ((ActivityTagManager) adapter.activity).setTitleForSelection(adapter.selectedTags.size());
        }
    }
}

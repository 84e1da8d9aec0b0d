package com.bralavo.widget;

/**
 * Called when a tag is removed with the delete key.
 */
public interface TagRemoveListener {

    /**
     * Called after updateTags has already reset the tags.
     */
    void onClear();
}

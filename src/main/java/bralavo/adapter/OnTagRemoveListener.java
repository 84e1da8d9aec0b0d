package bralavo.adapter;

/**
 * Listener that deal with the viewholder in the tag list adapter.
 */
public interface OnTagRemoveListener {

    /**
     * When receiving on delete item event, it will be invoked.
     *
     * @param position
     */
    void onTagRemove(int position);
}

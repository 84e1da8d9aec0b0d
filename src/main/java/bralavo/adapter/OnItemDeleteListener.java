/*
 * Callback told which row position's delete view was tapped.
 */
package bralavo.adapter;

public interface OnItemDeleteListener {
    public void onItemDelete(int position);
}

/*
 * Callback given the id of the session just chosen by a click in SessionAdapter.
 */
package bralavo.adapter;

public interface OnSessionSelectListener {
    void onSelected(String sessionId);
}

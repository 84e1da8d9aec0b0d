/*
 * Declares a single no-argument hook, onUpdate, for update notifications.
 */
package bralavo.widget.html;

public interface Callback {
    void onUpdate();
}

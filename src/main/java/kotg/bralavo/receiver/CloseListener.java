/*
 * Callback that CloseActivityReceiver invokes after it finishes its Activity.
 */
package kotg.bralavo.receiver;

public interface CloseListener {

    void onClose();
}

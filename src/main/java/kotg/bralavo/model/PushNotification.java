package kotg.bralavo.model;

/**
 * A push event's entry; docId, alert and type all start null.
 */
public final class PushNotification {
    public String docId;
    public String alert;
    public String type;
}

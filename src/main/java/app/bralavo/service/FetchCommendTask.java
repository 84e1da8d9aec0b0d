/*
 * Pulls comment-related data in a fixed order, and each request completes through runSync before
 * the next starts. It first fetches comment messages after the latest stored sync key, then
 * sessions after the latest session sync key. Next it fetches the comments of every returned
 * session, and finally the unseen count. When all of these have run, it broadcasts
 * "broadcast_commend_complete" tagged with command id 1036.
 */
package app.bralavo.service;

import android.content.Intent;

import com.bralavo.MyApp;

import java.util.Iterator;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Session;
import kotg.bralavo.request.CommentsRequest;
import kotg.bralavo.request.MessageSyncRequest;
import kotg.bralavo.request.SyncSessionRequest;
import kotg.bralavo.request.UnseenCountRequest;
import kotg.bralavo.util.IntentExtras;

final class FetchCommendTask
        implements Runnable {
    final PushService service;

    FetchCommendTask(PushService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        String syncKey;
        Iterator it;

        BralaVoDbUtil bralaVoDbUtil = BralaVoDbUtil.getInstance();
        syncKey = bralaVoDbUtil.getLatestCommentMessageSyncKey();
        MessageSyncRequest message = new MessageSyncRequest( syncKey, 1000);
        message.runSync();

        bralaVoDbUtil = BralaVoDbUtil.getInstance();
        // The session key is read only after the message sync has run, just as each key is fetched
        // right before its own request.
        syncKey = bralaVoDbUtil.getLatestSessionSyncKey();
        SyncSessionRequest session = new SyncSessionRequest(1033, syncKey, 1000);
        session.runSync();

        if (session.sessions != null && session.sessions.size() > 0) {
            Session s;
            for (it = session.sessions.iterator(); it.hasNext();) {
                s = (Session) it.next();
                // One comments request is made per returned session, keyed by that session's id
                // and document id. A null or empty session list skips this step.
                CommentsRequest comment = new CommentsRequest( null, s.sessionId, "", s.docId, 1000);
                comment.runSync();
            }
        }

        UnseenCountRequest unseen = new UnseenCountRequest();
        unseen.runSync();

        Intent intent = new Intent("broadcast_commend_complete");
        IntentExtras.putCmdId(intent, 1036);
        MyApp.appContext.sendBroadcast(intent);

        return;
    }
}

/*
 * Builds a session's avatar collage off the UI thread and hands it back for display. run first
 * looks the session up in the adapter's shared drawableCache. On a miss it loads each member's
 * avatar: the account is read from the database, the picture file is decrypted and decoded, and
 * the default avatar bitmap is used where any step yields nothing. It then builds a normal and a
 * selected collage from the adapter's two frame bitmaps and stores both. Finally it picks the
 * variant that matches the adapter's selectedId and posts an AvatarUpdateTask to the activity's UI
 * thread.
 */
package bralavo.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bralavo.R;
import com.bralavo.util.Logger;

import java.util.ArrayList;
import java.util.List;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.model.Account;
import kotg.bralavo.model.Session;
import kotg.bralavo.util.FileCipher;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.UiUtils;

/**
 * Carries the adapter, the session to draw and the row holder whose avatar view receives the
 * result.
 */
final class AvatarLoadTask implements Runnable {
    final SessionAdapter adapter;
    final Session item;
    final SessionHolder holder;

    AvatarLoadTask(SessionAdapter adapter, Session item, SessionHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Start time for the debug log below, which reports how long the lookup and collage
        // building took.
        long currentTime = System.currentTimeMillis();
        DrawableCache cache = adapter.drawableCache.getEntry(item.sessionId);
        if (cache == null) {
            // one avatar bitmap per session member, default avatar where none is available
            List avatars = null;
            List contactIds = BralaVoDbUtil.getInstance().getSessionMemberIds(item.sessionId);
            // With no member ids, avatars stays null and is passed to createCollage as such.
            if(contactIds.size() > 0){
                avatars = new ArrayList();
                for (Object object : contactIds) {
                    String id = (String) object;
                    Account account = BralaVoDbUtil.getInstance().getAccount(id);

                    if(account != null){
                        String avatarPath = DownloadQueue.getInstance().getPicturePath(account.avatar);
                        Bitmap bitmap = null;
                        if (FileUtils.fileExists(avatarPath)) {
                            byte[] content = FileCipher.getInstance().decryptFileToBytes(avatarPath);
                            bitmap = UiUtils.decodeBitmap(content);
                        }

                        // Covers both a missing file and a decode that returned null.
                        if (bitmap == null) {
                            bitmap = ((BitmapDrawable) adapter.activity.getResources().getDrawable(R.drawable.default_avatar)).getBitmap();
                        }
                        avatars.add(bitmap);

                    }else{
                        avatars.add(((BitmapDrawable) adapter.activity.getResources().getDrawable(R.drawable.default_avatar)).getBitmap());
                    }
                }
            }

            // Both variants come from the same bitmaps and differ only in the frame, so switching
            // selection needs no rebuild.
            Drawable normalDrawable = UiUtils.createCollage(avatars, adapter.normalFrame);
            Drawable selectedDrawable = UiUtils.createCollage(avatars, adapter.selectedFrame);
            adapter.drawableCache.put(item.sessionId, normalDrawable, selectedDrawable);
            // Read back through getEntry so the code below uses the stored entry whether it was
            // just built or already cached.
            cache = adapter.drawableCache.getEntry(item.sessionId);
        }

        Drawable drawable = item.sessionId.equals(adapter.selectedId) ? cache.selectedDrawable : cache.normalDrawable;
        Logger.debug("setImageViewBackground : " + (System.currentTimeMillis() - currentTime));
        AvatarUpdateTask task = new AvatarUpdateTask(this, drawable);
        // Views may only be changed on the UI thread, so the chosen drawable is applied through
        // runOnUiThread.
        adapter.activity.runOnUiThread(task);
    }
}

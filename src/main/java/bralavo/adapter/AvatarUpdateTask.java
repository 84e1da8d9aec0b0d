/*
 * Runs on the UI thread to set the drawable chosen by an AvatarLoadTask on that task's holder
 * avatar view.
 */
package bralavo.adapter;

import android.graphics.drawable.Drawable;

final class AvatarUpdateTask implements Runnable {
    final AvatarLoadTask task;
    final Drawable drawable;

    AvatarUpdateTask(AvatarLoadTask task, Drawable drawable) {
        this.task = task;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        task.holder.avatar.setImageDrawable(this.drawable);
    }
}

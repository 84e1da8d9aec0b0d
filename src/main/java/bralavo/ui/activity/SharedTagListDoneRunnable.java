/*
 * Stops the swipe-refresh spinner, reaching the activity through the load task and its refresh
 * listener. It is posted to the activity's handler after loading ends.
 */
package bralavo.ui.activity;

final class SharedTagListDoneRunnable implements Runnable {
    final SharedTagListLoadRunnable loadTask;

    SharedTagListDoneRunnable(SharedTagListLoadRunnable loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void run() {
        // リフレッシュアイコンを終了
        loadTask.refreshListener.activity.refreshLayout
                .setRefreshing(false);
    }
}

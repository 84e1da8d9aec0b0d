/*
 * Animates a view's horizontal scroll on the handler's thread, stepping every 10 ms from a start x
 * to a target x and invalidating the list view at each step. A message that arrives while
 * scrollStep is 0 starts a run, carrying the view in obj, the start in arg1 and the target in
 * arg2. While a run is active, every message counts as one step.
 */
package com.bralavo.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
final class SwipeScrollHandler extends Handler {

    final SwipeListView listView;
    View targetView;
    int scrollStep = 0;
    int currentX;
    int targetX;
    private boolean scrolling = false;

    SwipeScrollHandler(final SwipeListView listView) {
        super();
        this.listView = listView;
    }

    private void reset() {
        scrolling = false;
        scrollStep = 0;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        if (scrollStep == 0) {
            if (scrolling) return;
            scrolling = true;
            targetView = (View) msg.obj;
            currentX = msg.arg1;
            targetX = msg.arg2;
            // The step is half the distance, truncated: 0 to 100 gives 50, so x goes 50, then 100,
            // then overshoots to 150, is clamped to 100, and the run resets.
            scrollStep = (int) ((targetX - currentX) * 10 * 1.0 / 20);
            if (scrollStep < 0 && scrollStep >= 0) {
                scrollStep = -1;
            } else if (scrollStep > 0 && scrollStep <= 0) {
                scrollStep = 1;
            }
            // Distances under 10 pixels jump straight to the target without animating.
            if (Math.abs(targetX - currentX) < 10) {
                targetView.scrollTo(targetX, 0);
                reset();
                return;
            }
        }

        currentX += scrollStep;
        final boolean stop = (scrollStep > 0 && currentX > targetX) || (scrollStep < 0 && currentX < targetX);
        if (stop) currentX = targetX;

        targetView.scrollTo(currentX, 0);
        listView.invalidate();

        if (!stop) {
            sendEmptyMessageDelayed(0, 10);
        } else {
            reset();
        }
    }
}

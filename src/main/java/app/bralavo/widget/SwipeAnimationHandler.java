/*
 * Scrolls a view horizontally from msg.arg1 to msg.arg2 by reposting itself every 10 ms. The first
 * message, seen while step is 0, carries the view and both positions; the later empty messages
 * reuse the stored state. Each frame scrolls the view and invalidates the swipe list.
 */
package app.bralavo.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class SwipeAnimationHandler extends Handler {
	final SwipeListView swipeListView;
	View targetView;
	int currentX;
	int targetX;
	int step = 0;
	private boolean animating = false;

	SwipeAnimationHandler(SwipeListView swipeListView) {
		super();
		this.swipeListView = swipeListView;
	}

	private void reset() {
		animating = false;
		step = 0;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (step == 0) {
			if (animating) {
				return;
			} else {
				animating = true;
			}

			targetView = (View) msg.obj;
			currentX = msg.arg1;
			targetX = msg.arg2;

			int total = targetX - currentX;
			int parts = 20;
			int stepLength = 10;
			// The step is half the whole distance, so 0 to 100 moves by 50 and scrolls 50, then
			// 100, then overshoots to 150 and is clamped back to 100.
			double unit = total * stepLength * 1.0 / parts;
			step = (int) unit;

			if (step < 0 && step >= 0) {
				step = -1;
			} else if (step > 0 && step <= 0) {
				step = 1;
			}

			// 如果动画剩余滚动距离小于10，则快速结束
			int distance = targetX - currentX;
			// Distances under 10 pixels jump straight to the target with no frames.
			if (Math.abs(distance) < 10) {
				targetView.scrollTo(targetX, 0);
				reset();
				return;
			}
		}

		boolean end = false; // 判断是否结束动画
		currentX += step; // 下一个移动位置

		// Overshooting in the step's direction ends the animation at exactly targetX.
		if ((step > 0 && currentX > targetX) || (step < 0 && currentX < targetX)) {
			end = true;
		}
		if (end == true) {
			currentX = targetX;
		}

		targetView.scrollTo(currentX, 0);
		swipeListView.invalidate();

		if (!end) {
			this.sendEmptyMessageDelayed(0, 10);
		} else {
			reset();
		}
	}
}

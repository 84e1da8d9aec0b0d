/*
 * Draws a fixed 200 by 200 pixel color picker: a ring stroked with a sweep gradient over the
 * colors array, and a disc at the center showing the current color. Touching the ring recolors the
 * disc by the touch angle, blending the two neighboring gradient stops. A press that starts on the
 * disc and is released on it hands the disc color to the listener. The touching and centerActive
 * flags carry a disc press from down through move to up, and onDraw reads them to draw a halo.
 */
package app.bralavo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorWheelView extends View {
	/**
	 * Gradient stops, also read by onTouchEvent to turn an angle back into a color; the first and
	 * last are equal, so the wheel has no seam.
	 */
	private final int[] colors;
	private OnColorSelectedListener listener;
	private Paint centerPaint;
	private Paint ringPaint;
	private boolean centerActive;
	private boolean touching;

	ColorWheelView(Context context, OnColorSelectedListener listener, int color) {
		super(context);
		this.listener = listener;
		colors = new int[] {
				0xFF000000,
				0xFFFFFFFF,
				0xFFFFFF00,
				0xFFFF0000,
				0xFF00FFFF,
				0xFF0000FF,
				0xFF000000
		};

		// Centered at the origin, so it lines up with the ring only because onDraw first
		// translates the canvas to the view center.
		SweepGradient s = new SweepGradient(0, 0, colors, null);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(s);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(32);

		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(color);
		centerPaint.setStrokeWidth(5);
	}

	/**
	 * Math.round rounds halves up, so interpolate(255, 0, 0.5f) gives 128.
	 */
	private static int interpolate(int start, int end, float unit) {
		return Math.round(unit * (end - start)) + start;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 84 with the 32-pixel stroke, so the stroke's outer edge meets the 100-pixel half size.
		float r = 100 - ringPaint.getStrokeWidth() * 0.5f;

		canvas.translate(100, 100);
		canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
		canvas.drawCircle(0, 0, 32, centerPaint);

		if (touching) {
			int color = centerPaint.getColor();
			centerPaint.setStyle(Paint.Style.STROKE);

			if (centerActive) {
				centerPaint.setAlpha(0xff);
			} else {
				centerPaint.setAlpha(0x80);
			}
			canvas.drawCircle(0, 0, 32f + centerPaint.getStrokeWidth(), centerPaint);

			// setColor also restores the alpha changed above, and FILL is set back so the next
			// disc draw is solid.
			centerPaint.setStyle(Paint.Style.FILL);
			centerPaint.setColor(color);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(200, 200);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - 100;
		float y = event.getY() - 100;
		boolean inCenter = Math.sqrt(x * x + y * y) <= 32f;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touching = inCenter;

				if (inCenter) {
					centerActive = true;
					invalidate();
					break;
				}
				// a press on the ring picks its color right away

			case MotionEvent.ACTION_MOVE:
				// While a disc press is held, moving only toggles the halo between full and half
				// alpha as the finger crosses the disc edge.
				if (touching) {
					if (centerActive != inCenter) {
						centerActive = inCenter;
						invalidate();
					}
				} else {
					float angle = (float) Math.atan2(y, x);
					float unit = angle / 6.283185f;
					// atan2 returns -π to π, so adding 1 maps every angle into 0 to 1.
					if (unit < 0) {
						unit += 1;
					}

					int color;
					if (unit <= 0) {
						color = colors[0];
					} else if (unit >= 1) {
						color = colors[colors.length - 1];
					} else {
						// For example unit 0.25 (straight below the center, since y grows
						// downward) gives pos 1.5, so index 1 and p 0.5 blend stops 1 and 2
						// equally.
						float pos = unit * (colors.length - 1);
						int index = (int) pos;
						float p = pos - index;

						int c0 = colors[index];
						int c1 = colors[index + 1];

						int a = interpolate(Color.alpha(c0), Color.alpha(c1), p);
						int r = interpolate(Color.red(c0), Color.red(c1), p);
						int g = interpolate(Color.green(c0), Color.green(c1), p);
						int b = interpolate(Color.blue(c0), Color.blue(c1), p);

						color = Color.argb(a, r, g, b);
					}
					centerPaint.setColor(color);
					invalidate();
				}
				break;

			case MotionEvent.ACTION_UP:
				// Ring presses never report; only a disc press released inside the disc does.
				if (touching) {
					if (inCenter) {
						listener.onColorSelected(centerPaint.getColor());
					}
					touching = false;
					invalidate();
				}
				break;
		}

		return true;
	}
}

/*
 * Draws a 200-pixel square panel with a sweep-gradient color ring around a filled center circle in
 * the current color. Touches outside the center circle set the center color from the touch angle,
 * blending the two nearest of seven evenly spaced colors. A gesture that both starts and ends
 * inside the center circle reports the center color to the listener. While such a gesture is held,
 * a halo around the center is drawn opaque when the finger is inside and half transparent when it
 * has slid out.
 */
package com.bralavo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorWheelView
        extends View {

    private static final int PANEL_SIDE = 200;
    /**
     * Used both as the ring's stroke width and as the center circle's radius, in pixels.
     */
    private static final int CIRCLE_SIZE = 32;
    private final int[] colors;
    private Paint ringPaint;
    private Paint centerPaint;
    private ColorListener colorListener;
    /**
     * True while a center gesture's pointer is inside the center circle; chooses the halo's alpha.
     */
    private boolean centerPressed;
    /**
     * True from an ACTION_DOWN inside the center circle until ACTION_UP; while set, moves only
     * update the halo and never change the color.
     */
    private boolean inCircle;

    /**
     * Linear blend of one 0–255 channel; for lo 255, hi 0, i 0.5 it gives Math.round(-127.5) + 255
     * = 128.
     */
    private static int lerp(final int lo, final int hi, final float i) {
        return Math.round((hi - lo) * i) + lo;
    }

    ColorWheelView(final Context context,
                   final ColorListener listener,
                   final int defaultColor) {
        super(context);
        colorListener = listener;
        // Seven stops that start and end at black, so the ring has no seam where a full turn
        // closes.
        colors = new int[]{Color.BLACK, Color.WHITE, Color.YELLOW, Color.RED,
                Color.CYAN, Color.BLUE, Color.BLACK};
        // Centered at the origin because onDraw translates the canvas to the panel center before
        // drawing the ring; null positions space the stops evenly.
        final Shader shader = new SweepGradient(0.0f, 0.0f, colors, null);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(shader);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(CIRCLE_SIZE);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(defaultColor);
        centerPaint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Ring center radius 100 - 16 = 84, so the 32-pixel stroke spans radii 68 to 100 and
        // reaches the panel edge.
        final float radius = PANEL_SIDE / 2f - ringPaint.getStrokeWidth() * 0.5f;
        canvas.translate(PANEL_SIDE / 2f, PANEL_SIDE / 2f);
        canvas.drawOval(new RectF(-radius, -radius, radius, radius), ringPaint);
        canvas.drawCircle(0, 0, CIRCLE_SIZE, centerPaint);
        if (inCircle) {
            final int baseColor = centerPaint.getColor();
            // Draws a 5-pixel halo at radius 37 around the center circle, opaque while the pointer
            // is in the center and at alpha 0x80 once it slides out.
            centerPaint.setStyle(Paint.Style.STROKE);
            if (centerPressed) {
                centerPaint.setAlpha(0xFF);
            } else {
                centerPaint.setAlpha(0x80);
            }
            canvas.drawCircle(0, 0, CIRCLE_SIZE + centerPaint.getStrokeWidth(), centerPaint);
            // Restores fill style and the full color, since setAlpha changed the paint's color and
            // ACTION_UP reports that color.
            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(baseColor);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Always 200 by 200 pixels, whatever the parent's measure specs allow.
        setMeasuredDimension(PANEL_SIDE, PANEL_SIDE);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Touch coordinates relative to the panel center, matching the translated drawing origin.
        final float x = event.getX() - PANEL_SIDE / 2f;
        final float y = event.getY() - PANEL_SIDE / 2f;
        final boolean inCenter = Math.sqrt(x * x + y * y) <= CIRCLE_SIZE;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With inCircle false, the fall-through below takes the color branch for any point
                // outside the center circle, whether inside or outside the ring.
                inCircle = inCenter;
                if (inCenter) {
                    centerPressed = true;
                    invalidate();
                    break;
                }
                // a touch on the ring picks a color right away
            case MotionEvent.ACTION_MOVE:
                if (inCircle) {
                    if (centerPressed != inCenter) {
                        centerPressed = inCenter;
                        invalidate();
                    }
                } else {
                    // angle as a fraction of a full turn, in [0, 1)
                    float angle = (float) Math.atan2(y, x) / 6.283185f;
                    // atan2 yields −0.5 to 0.5 turns; adding one maps the negative half to 0.5–1,
                    // so angles run clockwise from the positive x axis in screen coordinates, like
                    // the sweep gradient.
                    if (angle < 0) {
                        angle += 1;
                    }

                    final Paint newColor = centerPaint;
                    final int color;
                    if (angle <= 0) {
                        color = colors [0];
                    } else if (angle >= 1) {
                        color = colors [colors.length - 1];
                    } else {
                        // Example: angle 0.25 gives p 1.5, i 1, t 0.5, blending WHITE and YELLOW
                        // to argb(255, 255, 255, 128); six segments keep i in 0–5 and i + 1 in
                        // range.
                        final float p = angle * (colors.length - 1);
                        final int i = (int) p;
                        final float t = p - i;
                        final int c0 = colors[i];
                        final int c1 = colors[i + 1];
                        final int a = lerp(Color.alpha(c0), Color.alpha(c1), t);
                        final int r = lerp(Color.red(c0), Color.red(c1), t);
                        final int g = lerp(Color.green(c0), Color.green(c1), t);
                        final int b = lerp(Color.blue(c0), Color.blue(c1), t);
                        color = Color.argb(a, r, g, b);
                    }

                    // Stores the picked color on centerPaint, which is both what the center shows
                    // and what ACTION_UP reports.
                    newColor.setColor(color);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Reports only when the gesture started in the center and is released inside it;
                // ring gestures already set the color and report nothing.
                if (inCircle) {
                    if (inCenter) {
                        colorListener.onColorSelected(centerPaint.getColor());
                    }
                    inCircle = false;
                    invalidate();
                }
                break;
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }
}

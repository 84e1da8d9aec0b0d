/*
 * Draws a filled disc ringed by an arc that shows progress out of a fixed maximum of 10000. init
 * reads sizes and colours from the styled attributes once and builds the paints. setProgress
 * stores the value and invalidates, and onDraw recentres on the current view size on every frame.
 * Progress of zero draws the full track ring, while positive progress draws only the progress arc.
 */
package com.bralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bralavo.StyleableIds;

public class CircleProgressBar extends View {
	
	/**
	 * Denominator for the sweep: progress 2500 gives 360 × 2500 / 10000 = 90 degrees.
	 */
	private int max = 10000;
	private int progress;
	private float radius;
	private float strokeWidth;
	private float arcRadius;
	private int centerColor;
	private int progressColor;
	private int trackColor;
	private Paint centerPaint;
	private Paint progressPaint;
	private Paint trackPaint;
	private Paint textPaint;
	private int centerX;
	private int centerY;
	private float textHeight;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Attributes are read by position 0 to 4 in StyleableIds.circleProgressBar, so reordering
		// that array changes which value lands in which field; the fallback sizes 27 and 5 are raw
		// pixels.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.circleProgressBar, 0, 0);
		radius = a.getDimension(0, 27);
		strokeWidth = a.getDimension(1, 5);
		centerColor = a.getColor(2, 0xFFFFFFFF);
		progressColor = a.getColor(3, 0xFFCC4423);
		trackColor = a.getColor(4, 0xFF5DA5D0);
		a.recycle();
		// The stroke is centred on the arc path, so moving the path out by half the stroke makes
		// the ring start at the disc's edge: radius 27 and stroke 5 give 29.5, with the ring
		// spanning 27 to 32.
		arcRadius = radius + strokeWidth / 2;

		centerPaint = new Paint();
		centerPaint.setAntiAlias(true);
		centerPaint.setColor(centerColor);
		centerPaint.setStyle(Style.FILL);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);

		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setColor(trackColor);
		trackPaint.setStyle(Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
		textPaint.setTextSize(radius / 2);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textHeight = (int) Math.ceil(fm.descent - fm.ascent);
	}

	public final void setProgress(int newProgress) {
		progress = newProgress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		canvas.drawCircle(centerX, centerY, radius, centerPaint);
		RectF oval = new RectF();
		oval.left = centerX - arcRadius;
		oval.top = centerY - arcRadius;
		oval.right = centerX - arcRadius + arcRadius * 2;
		oval.bottom = centerY - arcRadius + arcRadius * 2;
		// The start angle of -90 degrees puts the arc's origin at the top, and it sweeps
		// clockwise; a negative progress draws neither arc.
		if (progress > 0) {
			canvas.drawArc(oval, -90, 360.0f * ((float) progress / (float) max), false, progressPaint);
		} else if (progress == 0) {
			canvas.drawArc(oval, -90, 360, false, trackPaint);
		}
	}
}

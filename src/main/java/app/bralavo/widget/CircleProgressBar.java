/*
 * Draws a filled disc in the centre of the view with a ring around it. When progress is zero the
 * ring is a full track circle; otherwise it is a progress arc that sweeps clockwise from twelve
 * o'clock in proportion to progress out of maxProgress. Sizes and colours are read from styled
 * attributes once, at construction. setProgress stores the value and asks for a redraw.
 */
package app.bralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bralavo.StyleableIds;

public class CircleProgressBar extends View {
	
	/**
	 * Progress value that maps to a full 360° sweep; for example, progress 25000 gives 25000 /
	 * 100000 * 360 = 90°.
	 */
	private int maxProgress = 100000;
	private int progress;

	private float radius;
	private int centerColor;
	private float strokeWidth;
	private int progressColor;
	private int trackColor;
	
    private float textHeight;
    /**
     * Radius of the centre line of the ring's stroke, set to radius + strokeWidth / 2 so the
     * ring's inner edge sits on the disc's edge; with the defaults 27 and 5 the ring spans 27 to
     * 32 pixels from the centre.
     */
    private float arcRadius;
    private int centerX;
    private int centerY;

    private Paint centerPaint;
    private Paint progressPaint;
    private Paint trackPaint;
    private Paint textPaint;

	public CircleProgressBar(Context context) {
		super(context);
		
		initAttributes(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initAttributes(context, attrs);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initAttributes(context, attrs);
	}

	/**
	 * Initialize attributes and paints
	 * @param context
	 * @param attrs
	 */
	private void initAttributes(Context context, AttributeSet attrs) {

		// initialize attributes
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.attrSet12, 0, 0);

		// Indices 0 to 4 are positions within StyleableIds.attrSet12; a default applies when an
		// attribute is not set, and dimensions come back in pixels.
		radius = a.getDimension(0, 27.0f);
		strokeWidth = a.getDimension(1, 5.0f);
		centerColor = a.getColor(2, 0xffffffff);
		progressColor = a.getColor(3, 0xffcc4423);
		trackColor = a.getColor(4, 0xff5da5d0);
		// The TypedArray must be recycled once read; nothing below reads it again.
		a.recycle();

		// initialize other calculated fields
		arcRadius = radius + strokeWidth / 2;

		// initialize paint
		centerPaint = new Paint();
		centerPaint.setAntiAlias(true);
		centerPaint.setColor(centerColor);
		centerPaint.setStyle(Paint.Style.FILL);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);

		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setColor(trackColor);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setARGB(0xff, 0xff, 0xff, 0xff);
		textPaint.setTextSize(radius / 2.0f);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		textHeight = (int)Math.ceil(metrics.descent - metrics.ascent);	// Height of the text
	}
	
	public final void setProgress(int newProgress) {
		// Any int is accepted: values at or above maxProgress sweep a full circle, and negative
		// values draw no ring at all.
		progress = newProgress;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The centre is recomputed on each draw, so the drawing follows the view's current size.
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		// Draw center circle
		canvas.drawCircle(centerX, centerY, radius, centerPaint);

		// Draw arc
		RectF rectf = new RectF();
		rectf.left = centerX - arcRadius;
		rectf.top = centerY - arcRadius;
		// Same as centerX + arcRadius; the square bounds the centre line of the ring's stroke.
		rectf.right = centerX - arcRadius + arcRadius * 2;
		rectf.bottom = centerY - arcRadius + arcRadius * 2;
		// Positive progress draws only the progress arc with no track behind it, zero draws only
		// the full track ring, and negative values draw neither.
		if (progress > 0) {
			float sweepAngle = (float)progress / maxProgress * 360.0f;
			// -90° starts at twelve o'clock and a positive sweep runs clockwise; useCenter false
			// gives an open arc rather than a pie slice.
			canvas.drawArc(rectf, -90, sweepAngle, false, progressPaint);

		} else if (progress == 0) {
			canvas.drawArc(rectf, -90, 360, false, trackPaint);			
		}
	}

}

/*
 * Draws an ordered-list number such as "3." in the leading margin of the text it covers, reserving
 * a fixed 45-pixel indent on every line. The number is set at construction or through setNumber,
 * and is drawn only on the line where the span begins. Parceling writes number, margin, colored
 * flag and color as four ints in that order.
 */
package bralavo.widget.html;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class OlBulletSpan implements ParcelableSpan, LeadingMarginSpan {

	private int number = -1;
	private static Path bulletPath = null;
	private final int color;
	/**
	 * The constructor fixes this to false and color to 0, so drawing keeps the paint's own color.
	 */
	private final boolean colored;
	private final int leadingMargin;
	
	public final void setNumber(int number) {
		this.number = number;
	}
	
	
	public OlBulletSpan(int number) {
		this.number = number;
		leadingMargin = 45;
		colored = false;
		color = 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void drawLeadingMargin(Canvas canvas, Paint paint, int left, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
		// Only the first line of the span gets the number
		if (((Spanned) text).getSpanStart(this) == start) {
			// The paint is shared with text drawing, so its style is saved here and restored after
			// the number is drawn.
			Paint.Style style = paint.getStyle();
			int oldcolor = 0;
			if (colored) {
				oldcolor = paint.getColor();
				paint.setColor(color);
			}
			paint.setStyle(Paint.Style.FILL);
			// Offsets the number 3 pixels inward along the paragraph direction: with left 0 and
			// dir 1 it starts at x 3.
			canvas.drawText(number+ ".", left + dir * 3, baseline, paint);
			if (colored) {
				paint.setColor(oldcolor);
			}
			paint.setStyle(style);
		}
	}

	@Override
	public int getLeadingMargin(boolean first) {
		return leadingMargin;
	}

	@Override
	public int getSpanTypeId() {
		return 0;
	}

	public int getSpanTypeIdInternal() {
		return getSpanTypeId();
	}

	public void writeToParcelInternal(Parcel dest, int flags) {
		writeToParcel(dest, flags);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(number);
		dest.writeInt(leadingMargin);
		dest.writeInt(colored ? 1 : 0);
		dest.writeInt(color);
	}
}

/*
 * Draws an ordered-list label such as "3." inside a fixed 45-pixel leading margin, and only on the
 * first line of the span's text. The shown constructor always leaves the bullet colour unset, so
 * the label is drawn in the paint's current colour. The paint style is switched to FILL while
 * drawing and then restored. The number, margin and colour settings can be written to a Parcel.
 */
package com.bralavo.widget.html;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class OlBulletSpan
  implements ParcelableSpan, LeadingMarginSpan
{
  private static Path cachedPath = null;
  private final int bulletColor;
  private final boolean hasBulletColor;
  private final int leadingMargin;
  /**
   * Changeable through setNumber, so the drawn label follows the new value on the next redraw.
   */
  private int number = -1;

  public OlBulletSpan(int number)
  {
    this.number = number;
    this.leadingMargin = 45;
    this.hasBulletColor = false;
    this.bulletColor = 0;
  }

  public final void setNumber(int number)
  {
    this.number = number;
  }

  public int describeContents()
  {
    return 0;
  }

  public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout)
  {
    // Draws only on the line where the span begins, so wrapped lines of the same item get no
    // label.
    if (((Spanned)text).getSpanStart(this) == start)
    {
      Paint.Style style = paint.getStyle();
      int i = 0;
      if (this.hasBulletColor)
      {
        i = paint.getColor();
        paint.setColor(this.bulletColor);
      }
      paint.setStyle(Paint.Style.FILL);
      String str = String.valueOf(this.number) + ".";
      // Moves the label 3 pixels from x in the layout direction, e.g. x 0 and dir -1 gives -3.
      float f = 3 * dir + x;
      canvas.drawText(str, f, baseline, paint);
      if (this.hasBulletColor)
        paint.setColor(i);
      paint.setStyle(style);
    }
  }

  public int getLeadingMargin(boolean first)
  {
    return this.leadingMargin;
  }

  public int getSpanTypeId()
  {
    return 0;
  }

  // ParcelableSpan's framework-internal forms, declared by the android-all compile SDK
  public int getSpanTypeIdInternal()
  {
    return getSpanTypeId();
  }

  public void writeToParcelInternal(Parcel dest, int flags)
  {
    writeToParcel(dest, flags);
  }

  /**
   * Writes four ints in this order: number, margin, colour flag as 1 or 0, then colour; a reader
   * must take them back in the same order.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.number);
    dest.writeInt(this.leadingMargin);
    dest.writeInt(this.hasBulletColor ? 1 : 0);
    dest.writeInt(this.bulletColor);
  }
}

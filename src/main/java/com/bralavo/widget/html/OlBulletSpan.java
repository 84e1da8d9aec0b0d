package com.bralavo.widget.html;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * Numbered leading-margin span that draws "N." in front of the first line of the paragraph it
 * covers.
 */
public class OlBulletSpan
  implements ParcelableSpan, LeadingMarginSpan
{
  private static Path cachedPath = null;
  private final int bulletColor;
  private final boolean hasBulletColor;
  private final int leadingMargin;
  /**
   * Drawn as-is with a trailing dot, so a value of 3 shows as "3.".
   */
  private int number = -1;

  public OlBulletSpan(int paramInt)
  {
    this.number = paramInt;
    // Fixed 45-pixel indent; getLeadingMargin returns it for every line.
    this.leadingMargin = 45;
    this.hasBulletColor = false;
    this.bulletColor = 0;
  }

  public final void setNumber(int paramInt)
  {
    this.number = paramInt;
  }

  public int describeContents()
  {
    return 0;
  }

  public void drawLeadingMargin(Canvas paramCanvas, Paint paramPaint, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, CharSequence paramCharSequence, int paramInt6, int paramInt7, boolean paramBoolean, Layout paramLayout)
  {
    // Draws only on the line where the span starts, so wrapped lines get indent but no number.
    if (((Spanned)paramCharSequence).getSpanStart(this) == paramInt6)
    {
      // Style, and colour when a bullet colour is set, are restored below because the same Paint
      // draws the text afterwards.
      Paint.Style localStyle = paramPaint.getStyle();
      int i = 0;
      if (this.hasBulletColor)
      {
        i = paramPaint.getColor();
        paramPaint.setColor(this.bulletColor);
      }
      paramPaint.setStyle(Paint.Style.FILL);
      String str = String.valueOf(this.number) + ".";
      // Shifts the number 3 pixels in the layout direction from the margin edge, e.g. x=0, dir=-1
      // gives -3.
      float f = 3 * paramInt2 + paramInt1;
      paramCanvas.drawText(str, f, paramInt4, paramPaint);
      if (this.hasBulletColor)
        paramPaint.setColor(i);
      paramPaint.setStyle(localStyle);
    }
  }

  public int getLeadingMargin(boolean paramBoolean)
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

  public void writeToParcelInternal(Parcel paramParcel, int paramInt)
  {
    writeToParcel(paramParcel, paramInt);
  }

  /**
   * Writes number, margin, colour flag as 0/1, then colour; any reader must take them in this
   * order.
   */
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeInt(this.number);
    paramParcel.writeInt(this.leadingMargin);
    paramParcel.writeInt(this.hasBulletColor ? 1 : 0);
    paramParcel.writeInt(this.bulletColor);
  }
}

/*
 * Shortens text that overflows two lines by cutting out its middle and inserting an ellipsis, then
 * enlarges and bolds the tail. The work happens in onDraw once the layout exists. The shortened
 * string is stored so that the redraw caused by setText does not shorten it again.
 */
package com.bralavo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizeTextView extends TextView {

	private String mShortenedText;

	public EllipsizeTextView(Context context) {
		super(context);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
    protected void onDraw(Canvas canvas) {
        Layout layout = super.getLayout();
        String str = this.getText().toString();

        if(layout.getLineCount() >= 2 && !str.equals(mShortenedText)) {
        	int length = str.length();
            int endLineIndex = layout.getLineEnd(1);
            
            if(endLineIndex < length) {
            	// Keeps about half the two-line length on each side: if line two ends at 40 of 100
            	// characters, the left part is characters 0 to 17 and the right part the last 21,
            	// so the result is 40 characters with the ellipsis.
            	int startLineIndex = endLineIndex / 2;
	        	String leftStr = str.substring(0, startLineIndex - 2);
	        	String rightStr = str.substring(length - startLineIndex - 1, length);
	        	
	        	SpannableString spanStr = new SpannableString(leftStr + "\u2026" + rightStr);
	        	// Emphasis starts after the first ' in ' when that falls before the cut, otherwise
	        	// at the start of the right part.
	        	int startIndex = str.indexOf(" in ") + " in ".length();
	        	if(str.indexOf(" in ") < 0 || startIndex >= startLineIndex) {
	        	    startIndex = spanStr.toString().indexOf(rightStr);
	        	}
	        	spanStr.setSpan(new StyleSpan(Typeface.BOLD), startIndex, spanStr.length(),
	        			Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	        	spanStr.setSpan(new RelativeSizeSpan(1.25f), startIndex, spanStr.length(),
	        			Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	        	mShortenedText = spanStr.toString();
	        	super.setText(spanStr);
            }
        }
        super.onDraw(canvas);
    }
}

/*
 * Once text runs past two lines, shortens it to its start, an ellipsis and its end, about as long
 * as the first two lines. The tail is made bold and 25% larger. The work is done in onDraw on the
 * laid-out text, and shortenedText remembers the last result.
 */
package app.bralavo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizeTextView extends TextView {
	
	private String shortenedText;

	public EllipsizeTextView(final Context context) {
		super(context);
	}
	
	public EllipsizeTextView(final Context context, final AttributeSet attrs ) {
		super(context, attrs);
	}
	
	public EllipsizeTextView(final Context context, final AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		final Layout layout = super.getLayout();
		final String strText = this.getText().toString();
		
		// Runs only for text of two or more lines that is not the last shortened result; setText
		// below causes another draw, and this check stops that draw from shortening again.
		if (layout.getLineCount() >= 2 && !strText.equals(shortenedText)) {
			final int textLength = strText.length();
			
			final int lineEnd = layout.getLineEnd(1);
			
			// lineEnd is the offset just past the second line. For example, length 100 and lineEnd
			// 40 give len 20, a leftSide of 18 characters and a rightSide of the last 21, so 18 +
			// 1 + 21 = 40 characters.
			if (lineEnd < textLength) {
				final int len = lineEnd / 2;
				
				final String leftSide = strText.substring(0, len - 2);
	            final String rightSide = strText.substring(textLength - len - 1, textLength);
	            final SpannableString styledText = new SpannableString(leftSide + '\u2026' + rightSide);
	            // Bold, larger styling starts after the first " in ", or at the right side if that
	            // lies past the kept start or is missing.
	            int spanStartIndex = strText.indexOf(" in ") + " in ".length();
	            if(strText.indexOf(" in ") < 0 || spanStartIndex >= len){
	            	spanStartIndex = styledText.toString().indexOf(rightSide);
	            }
				styledText.setSpan(new StyleSpan(Typeface.BOLD), spanStartIndex, styledText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				styledText.setSpan(new RelativeSizeSpan(1.25f), spanStartIndex, styledText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	            shortenedText = styledText.toString();
	            super.setText(styledText);
			}
		}

		super.onDraw(canvas);
	}
}

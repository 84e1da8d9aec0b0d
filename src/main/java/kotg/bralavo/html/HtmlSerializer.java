package kotg.bralavo.html;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

/**
 * Converts note HTML to styled text, through the platform's android.text.Html.
 */
public final class HtmlSerializer {

	/**
	 * Parses the HTML with paragraphs kept compact. Each img source goes to the drawable source,
	 * and tags the platform parser does not handle go to the tag handler.
	 */
	public static Spanned fromHtml(String html, final DrawableSource drawableSource, Html.TagHandler tagHandler) {
		Html.ImageGetter imageGetter = drawableSource == null ? null : new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return drawableSource.fetchDrawable(source);
			}
		};
		return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, imageGetter, tagHandler);
	}
}

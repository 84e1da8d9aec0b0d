package kotg.bralavo.html;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

/**
 * Converts note HTML to styled text and back, through the platform's android.text.Html.
 */
public final class HtmlSerializer {

	/**
	 * Parses the HTML. Each img source goes to the drawable source, and tags the platform parser
	 * does not handle go to the tag handler.
	 */
	public static Spanned fromHtml(String html, final DrawableSource drawableSource, Html.TagHandler tagHandler) {
		Html.ImageGetter imageGetter = drawableSource == null ? null : new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return drawableSource.fetchDrawable(source);
			}
		};
		return Html.fromHtml(html, imageGetter, tagHandler);
	}

	/** The HTML form of the styled text. */
	public static String serialize(Spanned text) {
		return Html.toHtml(text);
	}
}

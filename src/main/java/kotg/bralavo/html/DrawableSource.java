package kotg.bralavo.html;

import android.graphics.drawable.Drawable;

/**
 * Supplies the drawable for an img source while HtmlSerializer.fromHtml parses note HTML.
 */
public interface DrawableSource {
	/** The drawable for the source, with its bounds set, or null when it cannot be had. */
	Drawable fetchDrawable(String source);
}

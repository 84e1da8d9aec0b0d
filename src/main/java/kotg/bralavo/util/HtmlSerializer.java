package kotg.bralavo.util;

import android.text.Html;
import android.text.Spanned;

/**
 * Writes styled note text back as HTML, through the platform's android.text.Html.
 */
public final class HtmlSerializer {

	/** The HTML form of the styled text. */
	public static String serialize(Spanned text) {
		return Html.toHtml(text);
	}
}

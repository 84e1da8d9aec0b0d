package kotg.bralavo.html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

/**
 * Converts note HTML to styled text, through the platform's android.text.Html.
 */
public final class HtmlSerializer {
	/** A div with the align attribute that Html.toHtml writes for an AlignmentSpan. */
	private static final Pattern ALIGNED_DIV = Pattern.compile("<div align=\"(left|center|right)\"[^>]*>(.*?)</div>", Pattern.DOTALL);

	/**
	 * Parses the HTML with paragraphs kept compact. Each img source goes to the drawable source,
	 * and tags the platform parser does not handle go to the tag handler. The platform parser
	 * takes alignment only from a paragraph's text-align style, so each paragraph of an aligned
	 * div is given the div's alignment as that style.
	 */
	public static Spanned fromHtml(String html, final DrawableSource drawableSource, Html.TagHandler tagHandler) {
		Html.ImageGetter imageGetter = drawableSource == null ? null : new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return drawableSource.fetchDrawable(source);
			}
		};
		Matcher div = ALIGNED_DIV.matcher(html);
		StringBuffer aligned = new StringBuffer();
		while (div.find()) {
			String align = div.group(1).equals("left") ? "start" : div.group(1).equals("right") ? "end" : "center";
			div.appendReplacement(aligned, Matcher.quoteReplacement(div.group(2).replaceAll("<p(?=[ >])", "<p style=\"text-align:" + align + "\"")));
		}
		div.appendTail(aligned);
		return Html.fromHtml(aligned.toString(), Html.FROM_HTML_MODE_COMPACT, imageGetter, tagHandler);
	}
}

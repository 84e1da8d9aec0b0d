/*
 * Converts between the note editor's spanned text and HTML. toHtml walks the text in nested
 * layers: alignment ranges, then quote ranges, then lines split at runs of newlines, then runs of
 * constant character style. Escaping happens at the innermost layer. fromHtml runs a TagSoup
 * parser with a shared schema and sends its SAX events to SpannedBuilder. SpannedBuilder leaves a
 * zero-width mark for each opening tag and turns it into a span when the tag closes. finish then
 * trims trailing line breaks.
 */
package com.bralavo.html;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.StringReader;

/**
 * The note editor's HTML conversion. toHtml writes the text in paragraphs ("&lt;p&gt;...&lt;/p&gt;",
 * one "&lt;br&gt;" per single line break) with the character styles the editor sets and the
 * alignment as "&lt;div align=...&gt;". fromHtml reads it back (with TagSoup, as the platform
 * does) and hands every tag it does not know itself, such as the lists, to the TagHandler.
 */
public final class Html {

	/** Supplies the drawable of an &lt;img&gt; tag's src. */
	public static interface ImageGetter {
		/**
		 * May return null; the image is then left out of the text.
		 */
		public Drawable getDrawable(String source);
	}

	/** Called for the opening and closing of every tag fromHtml does not handle itself. */
	public static interface TagHandler {
		/**
		 * output is the text built so far, so the handler may append to it or set spans on it.
		 * xmlReader is the running parser.
		 */
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader);
	}

	/**
	 * Built once and set on each new Parser, while each call gets its own parser and builder.
	 */
	private static final HTMLSchema schema = new HTMLSchema();

	private Html() {
	}

	public static Spanned fromHtml(String source, ImageGetter imageGetter, TagHandler tagHandler) {
		Parser parser = new Parser();
		try {
			parser.setProperty(Parser.schemaProperty, schema);
		} catch (SAXException e) {
			// Checked SAX errors are rethrown unchecked, so callers only ever see RuntimeException
			// from either step.
			throw new RuntimeException(e);
		}
		SpannedBuilder builder = new SpannedBuilder(parser, imageGetter, tagHandler);
		parser.setContentHandler(builder);
		try {
			parser.parse(new InputSource(new StringReader(source)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return builder.finish();
	}

	public static String toHtml(Spanned text) {
		StringBuilder out = new StringBuilder();
		int len = text.length();
		int next;
		for (int i = 0; i < len; i = next) {
			// Each pass covers a range in which no ParagraphStyle starts or ends, so the set of
			// alignment spans is the same across it.
			next = text.nextSpanTransition(i, len, ParagraphStyle.class);
			AlignmentSpan[] aligns = text.getSpans(i, next, AlignmentSpan.class);
			String align = null;
			// When several alignment spans cover the range, the last one in the array wins.
			// ALIGN_NORMAL and any other value are written as "left".
			for (AlignmentSpan span : aligns) {
				Layout.Alignment alignment = span.getAlignment();
				if (alignment == Layout.Alignment.ALIGN_CENTER) {
					align = "center";
				} else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
					align = "right";
				} else {
					align = "left";
				}
			}
			// A range with no alignment span is written without a div.
			if (align != null) {
				out.append("<div align=\"").append(align).append("\">");
			}
			withinDiv(out, text, i, next);
			if (align != null) {
				out.append("</div>");
			}
		}
		return out.toString();
	}

	private static void withinDiv(StringBuilder out, Spanned text, int start, int end) {
		int next;
		for (int i = start; i < end; i = next) {
			// Each range has a constant set of quote spans. One blockquote tag is written per
			// span, so nested quotes give nested tags.
			next = text.nextSpanTransition(i, end, QuoteSpan.class);
			QuoteSpan[] quotes = text.getSpans(i, next, QuoteSpan.class);
			for (int q = 0; q < quotes.length; q++) {
				out.append("<blockquote>");
			}
			withinBlockquote(out, text, i, next);
			for (int q = 0; q < quotes.length; q++) {
				out.append("</blockquote>\n");
			}
		}
	}

	private static void withinBlockquote(StringBuilder out, Spanned text, int start, int end) {
		// Each quote range becomes one paragraph; withinParagraph closes and reopens it at double
		// line breaks.
		out.append("<p>");
		int next;
		for (int i = start; i < end; i = next) {
			// The range is cut at each run of newlines, and the run's length goes to
			// withinParagraph. Example "a\n\nb": first "a" with nl 2, not last; then "b" with nl
			// 0, last.
			next = indexOf(text, '\n', i, end);
			if (next < 0) {
				next = end;
			}
			int nl = 0;
			while (next < end && text.charAt(next) == '\n') {
				nl++;
				next++;
			}
			// The newlines themselves are left out of the range; nl stands for them.
			withinParagraph(out, text, i, next - nl, nl, next == end);
		}
		out.append("</p>\n");
	}

	private static int indexOf(Spanned text, char c, int start, int end) {
		for (int i = start; i < end; i++) {
			if (text.charAt(i) == c) {
				return i;
			}
		}
		return -1;
	}

	private static void withinParagraph(StringBuilder out, Spanned text, int start, int end, int nl, boolean last) {
		int next;
		for (int i = start; i < end; i = next) {
			// Each pass covers a run with a constant set of character styles. Tags open in the
			// array's order and close in reverse, so they always nest.
			next = text.nextSpanTransition(i, end, CharacterStyle.class);
			CharacterStyle[] styles = text.getSpans(i, next, CharacterStyle.class);
			for (CharacterStyle style : styles) {
				if (style instanceof StyleSpan) {
					// A bold-italic span writes "<b><i>" here and "</i></b>" when closing.
					int s = ((StyleSpan) style).getStyle();
					if ((s & Typeface.BOLD) != 0) {
						out.append("<b>");
					}
					if ((s & Typeface.ITALIC) != 0) {
						out.append("<i>");
					}
				}
				if (style instanceof TypefaceSpan && "monospace".equals(((TypefaceSpan) style).getFamily())) {
					out.append("<tt>");
				}
				if (style instanceof SuperscriptSpan) {
					out.append("<sup>");
				}
				if (style instanceof SubscriptSpan) {
					out.append("<sub>");
				}
				if (style instanceof UnderlineSpan) {
					out.append("<u>");
				}
				if (style instanceof StrikethroughSpan) {
					out.append("<strike>");
				}
				if (style instanceof URLSpan) {
					out.append("<a href=\"").append(((URLSpan) style).getURL()).append("\">");
				}
				if (style instanceof ImageSpan) {
					out.append("<img src=\"").append(((ImageSpan) style).getSource()).append("\">");
					// the image stands for the text it covers
					i = next;
				}
				if (style instanceof AbsoluteSizeSpan) {
					// Integer division by 6: a size of 18 is written as "3", and 20 also gives
					// "3".
					out.append("<font size =\"").append(((AbsoluteSizeSpan) style).getSize() / 6).append("\">");
				}
				if (style instanceof ForegroundColorSpan) {
					out.append("<font color =\"#");
					// For an opaque color the added 0x01000000 carries the alpha byte FF over to
					// 00. Example: red 0xFFFF0000 gives "ff0000", and blue 0xFF0000FF gives "ff",
					// padded below to "0000ff".
					String color = Integer.toHexString(((ForegroundColorSpan) style).getForegroundColor() + 0x01000000);
					while (color.length() < 6) {
						color = "0" + color;
					}
					out.append(color).append("\">");
				}
			}
			withinStyle(out, text, i, next);
			for (int j = styles.length - 1; j >= 0; j--) {
				CharacterStyle style = styles[j];
				if (style instanceof ForegroundColorSpan || style instanceof AbsoluteSizeSpan) {
					out.append("</font>");
				}
				if (style instanceof URLSpan) {
					out.append("</a>");
				}
				if (style instanceof StrikethroughSpan) {
					out.append("</strike>");
				}
				if (style instanceof UnderlineSpan) {
					out.append("</u>");
				}
				if (style instanceof SubscriptSpan) {
					out.append("</sub>");
				}
				if (style instanceof SuperscriptSpan) {
					out.append("</sup>");
				}
				if (style instanceof TypefaceSpan && "monospace".equals(((TypefaceSpan) style).getFamily())) {
					out.append("</tt>");
				}
				if (style instanceof StyleSpan) {
					int s = ((StyleSpan) style).getStyle();
					if ((s & Typeface.ITALIC) != 0) {
						out.append("</i>");
					}
					if ((s & Typeface.BOLD) != 0) {
						out.append("</b>");
					}
				}
			}
		}
		// The last line of a quote range opens no new paragraph; withinBlockquote writes the final
		// "</p>".
		String p = last ? "" : "</p>\n<p>";
		// nl 1 gives a line break and nl 2 a new paragraph. nl 4 gives two "<br>" and then a new
		// paragraph. nl 0 occurs only on the last line and adds nothing, since p is then empty.
		if (nl == 1) {
			out.append("<br>\n");
		} else if (nl == 2) {
			out.append(p);
		} else {
			for (int i = 2; i < nl; i++) {
				out.append("<br>");
			}
			out.append(p);
		}
	}

	private static void withinStyle(StringBuilder out, CharSequence text, int start, int end) {
		for (int i = start; i < end; i++) {
			char c = text.charAt(i);
			if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (c == '&') {
				out.append("&amp;");
			} else if (c > 0x7E || c < ' ') {
				out.append("&#").append((int) c).append(";");
			} else if (c == ' ') {
				// runs of spaces keep their width
				while (i + 1 < end && text.charAt(i + 1) == ' ') {
					// A run of n spaces becomes n-1 "&nbsp;" followed by one plain space. For
					// example, three spaces give two "&nbsp;" and a blank.
					out.append("&nbsp;");
					i++;
				}
				out.append(' ');
			} else {
				out.append(c);
			}
		}
	}

	/**
	 * SAX handler that builds the spanned text. An opening tag leaves a mark object in the text;
	 * the closing tag turns the text from the mark on into the span.
	 */
	private static final class SpannedBuilder implements ContentHandler {
		/**
		 * Passed only to the TagHandler.
		 */
		private final XMLReader reader;
		private final ImageGetter imageGetter;
		private final TagHandler tagHandler;
		/**
		 * finish returns this builder itself, so it must not be used after parsing.
		 */
		private final SpannableStringBuilder out = new SpannableStringBuilder();

		SpannedBuilder(XMLReader reader, ImageGetter imageGetter, TagHandler tagHandler) {
			this.reader = reader;
			this.imageGetter = imageGetter;
			this.tagHandler = tagHandler;
		}

		Spanned finish() {
			// paragraph breaks at the end of the text are not kept
			int len = out.length();
			// Example: "x\n\n" is cut to "x"; text made only of newlines becomes empty.
			while (len > 0 && out.charAt(len - 1) == '\n') {
				len--;
			}
			if (len < out.length()) {
				out.delete(len, out.length());
			}
			return out;
		}

		/**
		 * Mark types: each opening tag leaves one of these as a zero-width mark, and its class
		 * tells the closing tag which mark is its own.
		 */
		private static final class Bold {
		}

		private static final class Italic {
		}

		private static final class Underline {
		}

		private static final class Strike {
		}

		private static final class Big {
		}

		private static final class Small {
		}

		private static final class Monospace {
		}

		private static final class Blockquote {
		}

		private static final class Super {
		}

		private static final class Sub {
		}

		private static final class Header {
			/**
			 * 0 for h1 up to 5 for h6, the index into HEADER_SIZES: h1 gets 1.5f, h6 gets 1f.
			 */
			final int level;

			Header(int level) {
				this.level = level;
			}
		}

		private static final class Font {
			final String color;

			Font(String color) {
				this.color = color;
			}
		}

		private static final class Href {
			final String href;

			Href(String href) {
				this.href = href;
			}
		}

		private static final class Align {
			final Layout.Alignment alignment;

			Align(Layout.Alignment alignment) {
				this.alignment = alignment;
			}
		}

		private static final float[] HEADER_SIZES = { 1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f };

		/**
		 * Makes the text end with a blank line. If it already ends "\n\n", nothing is added. If it
		 * ends with one "\n", one more is added, unless a margin block ends just before that
		 * newline. Otherwise "\n\n" is added, but empty text gets nothing, so the text never
		 * starts with blank lines.
		 */
		private void paragraphBreak() {
			int len = out.length();
			if (len >= 1 && out.charAt(len - 1) == '\n') {
				if (len >= 2 && out.charAt(len - 2) == '\n') {
					return;
				}
				// a paragraph block (a list line) already ends its own line
				for (LeadingMarginSpan block : out.getSpans(0, len, LeadingMarginSpan.class)) {
					// The block stops right before the final newline, so that newline already ends
					// the block's line.
					if (out.getSpanEnd(block) == len - 1) {
						return;
					}
				}
				out.append('\n');
				return;
			}
			if (len != 0) {
				out.append("\n\n");
			}
		}

		private void start(Object mark) {
			int len = out.length();
			// A zero-width mark that stays put while text is appended after it, so it keeps the
			// opening position.
			out.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
		}

		/**
		 * Scans from the end of the returned array and skips any span whose flags are not exactly
		 * the mark's, such as finished spans.
		 */
		private Object last(Class<?> kind) {
			Object[] marks = out.getSpans(0, out.length(), kind);
			for (int i = marks.length - 1; i >= 0; i--) {
				if (out.getSpanFlags(marks[i]) == Spannable.SPAN_MARK_MARK) {
					return marks[i];
				}
			}
			return null;
		}

		/**
		 * A closing tag with no open mark is ignored. An empty range or a null span only removes
		 * the mark.
		 */
		private void end(Class<?> kind, Object span) {
			Object mark = last(kind);
			if (mark == null) {
				return;
			}
			int where = out.getSpanStart(mark);
			out.removeSpan(mark);
			int len = out.length();
			if (span != null && where != len) {
				out.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		/**
		 * Case-insensitive; a missing or unknown value gives null, and then no mark is left.
		 */
		private static Layout.Alignment parseAlign(String align) {
			if (align == null) {
				return null;
			}
			if (align.equalsIgnoreCase("center")) {
				return Layout.Alignment.ALIGN_CENTER;
			}
			if (align.equalsIgnoreCase("right")) {
				return Layout.Alignment.ALIGN_OPPOSITE;
			}
			if (align.equalsIgnoreCase("left")) {
				return Layout.Alignment.ALIGN_NORMAL;
			}
			return null;
		}

		private void startTag(String tag, Attributes attributes) {
			if (tag.equalsIgnoreCase("br")) {
				// the line break is added when the tag closes
			} else if (tag.equalsIgnoreCase("p")) {
				paragraphBreak();
			} else if (tag.equalsIgnoreCase("div")) {
				paragraphBreak();
				// Looks the attribute up by empty namespace and local name.
				Layout.Alignment alignment = parseAlign(attributes.getValue("", "align"));
				if (alignment != null) {
					start(new Align(alignment));
				}
			} else if (tag.equalsIgnoreCase("strong") || tag.equalsIgnoreCase("b")) {
				start(new Bold());
			} else if (tag.equalsIgnoreCase("em") || tag.equalsIgnoreCase("cite")
					|| tag.equalsIgnoreCase("dfn") || tag.equalsIgnoreCase("i")) {
				start(new Italic());
			} else if (tag.equalsIgnoreCase("big")) {
				start(new Big());
			} else if (tag.equalsIgnoreCase("small")) {
				start(new Small());
			} else if (tag.equalsIgnoreCase("font")) {
				// The color is kept as text and only parsed when the tag closes.
				start(new Font(attributes.getValue("", "color")));
			} else if (tag.equalsIgnoreCase("blockquote")) {
				paragraphBreak();
				start(new Blockquote());
			} else if (tag.equalsIgnoreCase("tt")) {
				start(new Monospace());
			} else if (tag.equalsIgnoreCase("a")) {
				start(new Href(attributes.getValue("", "href")));
			} else if (tag.equalsIgnoreCase("u")) {
				start(new Underline());
			} else if (tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("del")) {
				start(new Strike());
			} else if (tag.equalsIgnoreCase("sup")) {
				start(new Super());
			} else if (tag.equalsIgnoreCase("sub")) {
				start(new Sub());
			} else if (tag.length() == 2 && Character.toLowerCase(tag.charAt(0)) == 'h'
					&& tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
				paragraphBreak();
				start(new Header(tag.charAt(1) - '1'));
			} else if (tag.equalsIgnoreCase("img")) {
				// Images are handled entirely here, when the tag opens.
				image(attributes.getValue("", "src"));
			} else if (tagHandler != null) {
				// Without a handler, unknown tags are dropped, but the text inside them stays.
				tagHandler.handleTag(true, tag, out, reader);
			}
		}

		private void endTag(String tag) {
			if (tag.equalsIgnoreCase("br")) {
				out.append('\n');
			} else if (tag.equalsIgnoreCase("p")) {
				paragraphBreak();
			} else if (tag.equalsIgnoreCase("div")) {
				Align align = (Align) last(Align.class);
				if (align != null) {
					// The span ends before paragraphBreak below adds newlines, so those newlines
					// stay outside the alignment.
					end(Align.class, new AlignmentSpan.Standard(align.alignment));
				}
				paragraphBreak();
			} else if (tag.equalsIgnoreCase("strong") || tag.equalsIgnoreCase("b")) {
				end(Bold.class, new StyleSpan(Typeface.BOLD));
			} else if (tag.equalsIgnoreCase("em") || tag.equalsIgnoreCase("cite")
					|| tag.equalsIgnoreCase("dfn") || tag.equalsIgnoreCase("i")) {
				end(Italic.class, new StyleSpan(Typeface.ITALIC));
			} else if (tag.equalsIgnoreCase("big")) {
				end(Big.class, new RelativeSizeSpan(1.25f));
			} else if (tag.equalsIgnoreCase("small")) {
				end(Small.class, new RelativeSizeSpan(0.8f));
			} else if (tag.equalsIgnoreCase("font")) {
				Font font = (Font) last(Font.class);
				Object span = null;
				if (font != null && font.color != null) {
					try {
						// Bad color text makes parseColor throw IllegalArgumentException; the mark
						// is then removed and no color is set.
						span = new ForegroundColorSpan(Color.parseColor(font.color.trim()));
					} catch (IllegalArgumentException e) {
						span = null;
					}
				}
				end(Font.class, span);
			} else if (tag.equalsIgnoreCase("blockquote")) {
				paragraphBreak();
				// Unlike div, the paragraph break is added first, so the quote span includes the
				// trailing newlines.
				end(Blockquote.class, new QuoteSpan());
			} else if (tag.equalsIgnoreCase("tt")) {
				end(Monospace.class, new TypefaceSpan("monospace"));
			} else if (tag.equalsIgnoreCase("a")) {
				Href href = (Href) last(Href.class);
				// A link with no href only removes its mark.
				end(Href.class, href != null && href.href != null ? new URLSpan(href.href) : null);
			} else if (tag.equalsIgnoreCase("u")) {
				end(Underline.class, new UnderlineSpan());
			} else if (tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("del")) {
				end(Strike.class, new StrikethroughSpan());
			} else if (tag.equalsIgnoreCase("sup")) {
				end(Super.class, new SuperscriptSpan());
			} else if (tag.equalsIgnoreCase("sub")) {
				end(Sub.class, new SubscriptSpan());
			} else if (tag.length() == 2 && Character.toLowerCase(tag.charAt(0)) == 'h'
					&& tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
				paragraphBreak();
				Header header = (Header) last(Header.class);
				if (header != null) {
					int where = out.getSpanStart(header);
					out.removeSpan(header);
					int len = out.length();
					// the paragraph break is not part of the heading
					while (len > where && out.charAt(len - 1) == '\n') {
						len--;
					}
					if (where != len) {
						// A heading gets two spans over the same range: a relative size by level,
						// and bold.
						out.setSpan(new RelativeSizeSpan(HEADER_SIZES[header.level]), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						out.setSpan(new StyleSpan(Typeface.BOLD), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			} else if (tag.equalsIgnoreCase("img")) {
				// the image was put in when the tag opened
			} else if (tagHandler != null) {
				tagHandler.handleTag(false, tag, out, reader);
			}
		}

		private void image(String src) {
			Drawable drawable = null;
			if (imageGetter != null && src != null) {
				drawable = imageGetter.getDrawable(src);
			}
			if (drawable == null) {
				// nothing to show for this image
				return;
			}
			int len = out.length();
			// The object replacement character is the one character the ImageSpan covers; toHtml
			// writes the img tag in its place and skips it.
			out.append("\uFFFC");
			out.setSpan(new ImageSpan(drawable, src), len, out.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		@Override
		public void setDocumentLocator(Locator locator) {
		}

		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void endDocument() throws SAXException {
		}

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// Tags are matched by localName; qName is not used.
			startTag(localName, attributes);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			endTag(localName);
		}

		/**
		 * White space (blanks and line ends) collapses to one blank, and none is added after a
		 * blank or a line break already in the text.
		 */
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// Example "a \n b": the blank after 'a' is kept, the newline and the next blank are
			// dropped, giving "a b". With empty text the previous character counts as a newline,
			// so leading white space is dropped. Tabs and carriage returns are copied as they are.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < length; i++) {
				char c = ch[i + start];
				if (c == ' ' || c == '\n') {
					char pred;
					int len = sb.length();
					if (len == 0) {
						len = out.length();
						pred = len == 0 ? '\n' : out.charAt(len - 1);
					} else {
						pred = sb.charAt(len - 1);
					}
					if (pred != ' ' && pred != '\n') {
						sb.append(' ');
					}
				} else {
					sb.append(c);
				}
			}
			out.append(sb);
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		}

		@Override
		public void processingInstruction(String target, String data) throws SAXException {
		}

		@Override
		public void skippedEntity(String name) throws SAXException {
		}
	}
}

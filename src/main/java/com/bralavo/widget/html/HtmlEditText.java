package com.bralavo.widget.html;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bralavo.html.Html;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The note editor: an EditText whose bullet and numbered lists are kept as one list span per line
 * (BulletSpan or OlBulletSpan) and whose content is given out as HTML by getHtml. An empty list
 * line holds emptyMarker so its span has text to cover. The text watcher posts 1000 to handler
 * after each edit; callback hears of every style added or removed.
 */
public class HtmlEditText extends EditText
{
  /** Invisible list-line marker (zero-width space). */
  public static final String emptyMarker = "\u200B";

  public Handler handler;
  private Callback callback;
  private StyleWatcher styleWatcher;
  private int savedSelectionStart = -1;
  private int savedSelectionEnd = -1;

  /** Start of the list item the current edit began in, -1 when it began outside a list. */
  private static int editItemStart = -1;
  /** Positions of list items left empty by the current edit; each gets emptyMarker. */
  private static final List<Integer> emptyItems = new ArrayList<Integer>();

  public HtmlEditText(Context context)
  {
    super(context);
    addTextChangedListener(new HtmlEditTextWatcher(this));
  }

  public HtmlEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    addTextChangedListener(new HtmlEditTextWatcher(this));
  }

  public HtmlEditText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    addTextChangedListener(new HtmlEditTextWatcher(this));
  }

  public void setHandler(Handler handler)
  {
    this.handler = handler;
  }

  public void setCallback(Callback callback)
  {
    this.callback = callback;
  }

  @Override
  public void setText(CharSequence text, BufferType type)
  {
    super.setText(text, type);
    // the style watcher goes on every new text (the first one comes from the super constructor)
    if (this.styleWatcher == null)
      this.styleWatcher = new StyleWatcher(this);
    Editable editable = getEditableText();
    if (editable != null)
      editable.setSpan(this.styleWatcher, 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
  }

  /**
   * Keeps the current selection; it is put back when the editor gets the focus again.
   */
  public void saveSelection()
  {
    this.savedSelectionStart = getSelectionStart();
    this.savedSelectionEnd = getSelectionEnd();
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
  {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    if (focused && this.savedSelectionStart >= 0 && this.savedSelectionEnd <= length())
    {
      setSelection(this.savedSelectionStart, this.savedSelectionEnd);
      this.savedSelectionStart = -1;
      this.savedSelectionEnd = -1;
    }
  }

  /**
   * The content as HTML: text outside lists as paragraphs, each run of list lines of one kind
   * as one ul (HtmlListSpanManager) or ol (OlListSpanManager).
   */
  public String getHtml()
  {
    Editable text = getText();
    StringBuilder html = new StringBuilder();
    LeadingMarginSpan[] items = getListSpans(text);
    int pos = 0;
    int i = 0;
    while (i < items.length)
    {
      boolean bullet = items[i] instanceof BulletSpan;
      ListSpanManager list = bullet ? new HtmlListSpanManager(this) : new OlListSpanManager(this);
      list.add(items[i]);
      int j = i + 1;
      while ((j < items.length) && ((items[j] instanceof BulletSpan) == bullet) && (text.getSpanStart(items[j]) == list.getEnd(text) + 1))
      {
        list.add(items[j]);
        j++;
      }
      int listStart = list.getStart(text);
      // the line break before the list is the list's own
      int textEnd = ((listStart > 0) && (text.charAt(listStart - 1) == '\n')) ? listStart - 1 : listStart;
      if (textEnd > pos)
        html.append(Html.toHtml((Spanned)text.subSequence(pos, textEnd)));
      html.append(list.toHtml(text));
      pos = list.getEnd(text);
      if ((pos < text.length()) && (text.charAt(pos) == '\n'))
        pos++;
      i = j;
    }
    if (pos < text.length())
      html.append(Html.toHtml((Spanned)text.subSequence(pos, text.length())));
    return html.toString();
  }

  static LeadingMarginSpan newListSpan(boolean bullet, int number)
  {
    if (bullet)
      return new BulletSpan(37);
    return new OlBulletSpan(number);
  }

  static boolean isListSpan(Object span)
  {
    return (span instanceof BulletSpan) || (span instanceof OlBulletSpan);
  }

  /**
   * All list spans of the text, in text order.
   */
  static LeadingMarginSpan[] getListSpans(final Spanned text)
  {
    LeadingMarginSpan[] all = text.getSpans(0, text.length(), LeadingMarginSpan.class);
    List<LeadingMarginSpan> list = new ArrayList<LeadingMarginSpan>();
    for (LeadingMarginSpan span : all)
    {
      if (isListSpan(span))
        list.add(span);
    }
    LeadingMarginSpan[] spans = list.toArray(new LeadingMarginSpan[list.size()]);
    Arrays.sort(spans, new Comparator<LeadingMarginSpan>()
    {
      public int compare(LeadingMarginSpan a, LeadingMarginSpan b)
      {
        return text.getSpanStart(a) - text.getSpanStart(b);
      }
    });
    return spans;
  }

  /** The list spans that start on the line [lineStart, lineEnd]. */
  private static List<LeadingMarginSpan> spansOnLine(Spanned text, int lineStart, int lineEnd)
  {
    List<LeadingMarginSpan> list = new ArrayList<LeadingMarginSpan>();
    for (LeadingMarginSpan span : getListSpans(text))
    {
      int start = text.getSpanStart(span);
      if ((start >= lineStart) && (start <= lineEnd))
        list.add(span);
    }
    return list;
  }

  private static int lineStart(CharSequence text, int pos)
  {
    while ((pos > 0) && (text.charAt(pos - 1) != '\n'))
      pos--;
    return pos;
  }

  private static int lineEnd(CharSequence text, int pos)
  {
    int len = text.length();
    while ((pos < len) && (text.charAt(pos) != '\n'))
      pos++;
    return pos;
  }

  /**
   * Makes every line touched by [start, end] a list line, bullet (true) or numbered (false),
   * replacing the list the lines were in.
   */
  public static void applyList(Editable text, int start, int end, boolean bullet)
  {
    int from = lineStart(text, Math.min(start, end));
    int lineEnd = lineEnd(text, Math.max(start, end));
    // from the last line up, so the lines above keep their offsets when a marker goes in
    while (true)
    {
      int lineStart = lineStart(text, lineEnd);
      for (LeadingMarginSpan old : spansOnLine(text, lineStart, lineEnd))
        text.removeSpan(old);
      if (lineStart == lineEnd)
      {
        text.insert(lineStart, emptyMarker);
        lineEnd = lineStart + emptyMarker.length();
      }
      text.setSpan(newListSpan(bullet, 0), lineStart, lineEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      if (lineStart <= from)
        break;
      lineEnd = lineStart - 1;
    }
    updateSpans(text);
  }

  /**
   * Takes the lines touched by [start, end] out of their list.
   */
  public static void removeList(Editable text, int start, int end)
  {
    int from = lineStart(text, Math.min(start, end));
    int to = lineEnd(text, Math.max(start, end));
    for (LeadingMarginSpan span : spansOnLine(text, from, to))
      text.removeSpan(span);
    updateSpans(text);
  }

  /**
   * Takes the style span off [start, end] only; the parts of it outside the range keep the style.
   */
  public static void removeSpanInRange(Editable text, CharacterStyle span, int start, int end)
  {
    int spanStart = text.getSpanStart(span);
    int spanEnd = text.getSpanEnd(span);
    int flags = text.getSpanFlags(span);
    if (spanStart < start)
    {
      text.setSpan(span, spanStart, start, flags);
      if (spanEnd > end)
        text.setSpan(copyOf(span), end, spanEnd, flags);
    }
    else if (spanEnd > end)
    {
      text.setSpan(span, end, spanEnd, flags);
    }
    else
    {
      text.removeSpan(span);
    }
  }

  private static CharacterStyle copyOf(CharacterStyle span)
  {
    if (span instanceof StyleSpan)
      return new StyleSpan(((StyleSpan)span).getStyle());
    if (span instanceof UnderlineSpan)
      return new UnderlineSpan();
    if (span instanceof StrikethroughSpan)
      return new StrikethroughSpan();
    if (span instanceof ForegroundColorSpan)
      return new ForegroundColorSpan(((ForegroundColorSpan)span).getForegroundColor());
    return CharacterStyle.wrap(span);
  }

  /**
   * Numbers the lines of each numbered list 1, 2, 3...
   */
  static void updateSpans(Editable text)
  {
    int number = 0;
    int previousEnd = -2;
    boolean previousNumbered = false;
    for (LeadingMarginSpan span : getListSpans(text))
    {
      boolean numbered = span instanceof OlBulletSpan;
      int start = text.getSpanStart(span);
      if (numbered)
      {
        number = (previousNumbered && (start == previousEnd + 1)) ? number + 1 : 1;
        ((OlBulletSpan)span).setNumber(number);
      }
      previousNumbered = numbered;
      previousEnd = text.getSpanEnd(span);
    }
  }

  /**
   * Drops the list spans left with no text (a list line whose marker was deleted).
   */
  static void cleanUpSpans(Editable text)
  {
    for (LeadingMarginSpan span : getListSpans(text))
    {
      if (text.getSpanStart(span) == text.getSpanEnd(span))
        text.removeSpan(span);
    }
  }

  /**
   * Notes, before a change at start, which list item (if any) the change begins in.
   */
  static void recordSpanStart(Editable text, int start)
  {
    editItemStart = -1;
    int lineStart = lineStart(text, start);
    List<LeadingMarginSpan> spans = spansOnLine(text, lineStart, lineEnd(text, start));
    if (!spans.isEmpty())
      editItemStart = text.getSpanStart(spans.get(0));
  }

  /**
   * A line break typed or pasted inside a list item splits it: each line gets its own item of the
   * same kind. New empty items are noted for a marker.
   */
  static void handleListChange(HtmlEditText editText, Editable text)
  {
    boolean split = true;
    while (split)
    {
      split = false;
      for (LeadingMarginSpan span : getListSpans(text))
      {
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        int nl = lineEnd(text, start);
        if (nl >= end)
          continue;
        int flags = text.getSpanFlags(span);
        text.setSpan(span, start, nl, flags);
        if (start == nl)
          emptyItems.add(Integer.valueOf(start));
        text.setSpan(newListSpan(span instanceof BulletSpan, 0), nl + 1, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (nl + 1 == end)
          emptyItems.add(Integer.valueOf(end));
        split = true;
        break;
      }
    }
  }

  /**
   * After a deletion the list items on the line of start are one: when the deletion began in a
   * list item the line is that item, otherwise the list text joined a plain line and is plain.
   * Then the empty items get their marker.
   */
  static void applyTextChange(HtmlEditText editText, Editable text, int start, int before, int count)
  {
    if (before > count)
    {
      int lineStart = lineStart(text, start);
      int lineEnd = lineEnd(text, start);
      List<LeadingMarginSpan> spans = spansOnLine(text, lineStart, lineEnd);
      if (!spans.isEmpty())
      {
        LeadingMarginSpan first = spans.get(0);
        for (int i = 1; i < spans.size(); i++)
          text.removeSpan(spans.get(i));
        if (editItemStart >= 0)
          text.setSpan(first, lineStart, lineEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        else if (text.getSpanStart(first) > lineStart)
          text.removeSpan(first);
      }
    }
    if (!emptyItems.isEmpty())
    {
      Integer[] positions = emptyItems.toArray(new Integer[emptyItems.size()]);
      emptyItems.clear();
      Arrays.sort(positions);
      // from the last up, so the earlier positions stay right
      for (int i = positions.length - 1; i >= 0; i--)
        text.insert(positions[i].intValue(), emptyMarker);
    }
  }

  /**
   * Tells the callback of every character or paragraph style added to or taken off the text.
   */
  private static final class StyleWatcher implements SpanWatcher
  {
    final HtmlEditText editText;

    StyleWatcher(HtmlEditText editText)
    {
      this.editText = editText;
    }

    private void changed(Object what)
    {
      if (((what instanceof CharacterStyle) || (what instanceof ParagraphStyle)) && (this.editText.callback != null))
        this.editText.callback.onChanged();
    }

    public void onSpanAdded(Spannable text, Object what, int start, int end)
    {
      changed(what);
    }

    public void onSpanRemoved(Spannable text, Object what, int start, int end)
    {
      changed(what);
    }

    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend)
    {
    }
  }
}

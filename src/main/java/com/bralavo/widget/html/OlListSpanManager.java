/*
 * Turns the numbered-list spans into HTML: the text under each span is converted separately and
 * becomes one li, and all items go inside one ol in the order the spans collection iterates.
 */
package com.bralavo.widget.html;

import android.text.Editable;
import android.text.style.LeadingMarginSpan;

import com.bralavo.html.Html;

import java.util.Iterator;

/**
 * The numbered-list counterpart of HtmlListSpanManager: each span's text becomes one li item
 * inside a single ol.
 */
final class OlListSpanManager extends ListSpanManager
{
  OlListSpanManager(HtmlEditText editText)
  {
    super(editText);
  }

  public final String toHtml(Editable editable)
  {
    StringBuilder items = new StringBuilder();
    Iterator iterator = this.spans.iterator();
    while (iterator.hasNext())
    {
      LeadingMarginSpan span = (LeadingMarginSpan)iterator.next();
      String html = Html.toHtml((Editable)editable.subSequence(editable.getSpanStart(span), editable.getSpanEnd(span))).trim();
      // An outer p wrapper is dropped so the item text sits directly in li; for example
      // "<p>Milk</p>" becomes "Milk".
      if ((html.startsWith("<p>")) && (html.endsWith("</p>")))
        html = html.substring(3, html.length() - 4);
      // Newlines that sat just before the removed </p> survive the trim, so they are cut here to
      // end the item at its text.
      while (html.endsWith("\n"))
        html = html.substring(0, html.length() - 1);
      items.append("<li>").append(html).append("</li>");
    }
    return "<ol>" + items + "</ol>";
  }
}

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
  OlListSpanManager(HtmlEditText paramHtmlEditText)
  {
    super(paramHtmlEditText);
  }

  public final String toHtml(Editable paramEditable)
  {
    StringBuilder items = new StringBuilder();
    Iterator localIterator = this.spans.iterator();
    while (localIterator.hasNext())
    {
      LeadingMarginSpan span = (LeadingMarginSpan)localIterator.next();
      String html = Html.toHtml((Editable)paramEditable.subSequence(paramEditable.getSpanStart(span), paramEditable.getSpanEnd(span))).trim();
      if ((html.startsWith("<p>")) && (html.endsWith("</p>")))
        html = html.substring(3, html.length() - 4);
      while (html.endsWith("\n"))
        html = html.substring(0, html.length() - 1);
      items.append("<li>").append(html).append("</li>");
    }
    return "<ol>" + items + "</ol>";
  }
}

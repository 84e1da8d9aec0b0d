/*
 * Turns the spans of one list into a single HTML unordered list. Each tracked LeadingMarginSpan is
 * taken in list order and its text is converted with Html.toHtml. The outer paragraph tag and any
 * trailing newlines are then stripped, and the result is wrapped in an li element. The span list
 * and its ordering come from ListSpanManager.
 */
package com.bralavo.widget.html;

import android.text.Editable;
import android.text.style.LeadingMarginSpan;

import com.bralavo.html.Html;

import java.util.Iterator;

final class HtmlListSpanManager extends ListSpanManager
{
  final HtmlEditText htmlEditText;

  HtmlListSpanManager(HtmlEditText editText)
  {
    super(editText);
    this.htmlEditText = editText;
  }

  public final String toHtml(Editable editable)
  {
    String items = "";
    Iterator iterator = this.spans.iterator();
    while (iterator.hasNext())
    {
      LeadingMarginSpan span = (LeadingMarginSpan)iterator.next();
      int start = editable.getSpanStart(span);
      int end = editable.getSpanEnd(span);
      String html = Html.toHtml((Editable)editable.subSequence(start, end)).trim();
      StringBuilder builder = new StringBuilder(html);
      // Strips the tags only when the whole item is one paragraph, e.g. "<p>a</p>" becomes "a".
      if ((html.startsWith("<p>")) && (html.endsWith("</p>")))
      {
        builder.replace(builder.indexOf("<p>"), 3 + builder.indexOf("<p>"), "");
        builder.replace(builder.lastIndexOf("</p>"), 4 + builder.lastIndexOf("</p>"), "");
      }
      String text;
      // Removes trailing newlines one at a time; an empty string simply ends the loop.
      for (text = builder.toString(); text.endsWith("\n"); text = text.substring(0, -1 + text.length()));
      items = items + "<li>" + text + "</li>";
    }
    return "<ul class=\"list-paddingleft-2\" style=\"list-style-type: disc;\">" + items + "</ul>";
  }
}

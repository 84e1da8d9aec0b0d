package com.bralavo.widget.html;

import android.text.Editable;
import android.text.style.LeadingMarginSpan;

import com.bralavo.html.Html;

import java.util.Iterator;

final class HtmlListSpanManager extends ListSpanManager
{
  final HtmlEditText editText2;

  HtmlListSpanManager(HtmlEditText paramHtmlEditText)
  {
    super(paramHtmlEditText);
    this.editText2 = paramHtmlEditText;
  }

  /**
   * Each span's text becomes one li item inside a single ul; no spans gives an empty ul.
   */
  public final String toHtml(Editable paramEditable)
  {
    String str1 = "";
    Iterator localIterator = this.spans.iterator();
    while (localIterator.hasNext())
    {
      LeadingMarginSpan localLeadingMarginSpan = (LeadingMarginSpan)localIterator.next();
      int i = paramEditable.getSpanStart(localLeadingMarginSpan);
      int j = paramEditable.getSpanEnd(localLeadingMarginSpan);
      String str2 = Html.toHtml((Editable)paramEditable.subSequence(i, j)).trim();
      StringBuilder localStringBuilder = new StringBuilder(str2);
      // Removes the first <p> and last </p> only when the trimmed HTML both starts and ends with
      // them, e.g. "<p>a</p>" becomes "<li>a</li>".
      if ((str2.startsWith("<p>")) && (str2.endsWith("</p>")))
      {
        localStringBuilder.replace(localStringBuilder.indexOf("<p>"), 3 + localStringBuilder.indexOf("<p>"), "");
        localStringBuilder.replace(localStringBuilder.lastIndexOf("</p>"), 4 + localStringBuilder.lastIndexOf("</p>"), "");
      }
      String str6;
      // Strips every trailing newline before wrapping.
      for (str6 = localStringBuilder.toString(); str6.endsWith("\n"); str6 = str6.substring(0, -1 + str6.length()));
      String str7 = "<li>" + str6 + "</li>";
      str1 = str1 + str7;
    }
    String str3 = "<ul class=\"list-paddingleft-2\" style=\"list-style-type: disc;\">" + str1 + "</ul>";
    return str3;
  }
}

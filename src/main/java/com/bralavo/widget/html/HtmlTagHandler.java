package com.bralavo.widget.html;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;

import com.bralavo.html.Html;

import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the editor's lists when a saved note is parsed: each li of a ul or ol becomes one line
 * with the list span HtmlEditText uses (an empty item gets HtmlEditText.emptyMarker).
 */
public class HtmlTagHandler implements Html.TagHandler
{
  /** The open lists, innermost last: true for ul, false for ol. */
  private final List<Boolean> lists = new ArrayList<Boolean>();
  /** Items seen so far in each open list. */
  private final List<Integer> counts = new ArrayList<Integer>();

  private static final class ListItem
  {
  }

  public HtmlTagHandler()
  {
  }

  public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
  {
    if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol"))
    {
      if (opening)
      {
        // a list starts on the line after the text before it, with no blank line between
        int len = output.length();
        while ((len >= 2) && (output.charAt(len - 1) == '\n') && (output.charAt(len - 2) == '\n'))
        {
          output.delete(len - 1, len);
          len--;
        }
        lineBreak(output);
        this.lists.add(Boolean.valueOf(tag.equalsIgnoreCase("ul")));
        this.counts.add(Integer.valueOf(0));
      }
      else if (!this.lists.isEmpty())
      {
        this.lists.remove(this.lists.size() - 1);
        this.counts.remove(this.counts.size() - 1);
        lineBreak(output);
      }
    }
    else if (tag.equalsIgnoreCase("li"))
    {
      if (opening)
      {
        lineBreak(output);
        int len = output.length();
        output.setSpan(new ListItem(), len, len, Spannable.SPAN_MARK_MARK);
      }
      else
      {
        ListItem[] marks = output.getSpans(0, output.length(), ListItem.class);
        if (marks.length == 0)
          return;
        ListItem mark = marks[marks.length - 1];
        int start = output.getSpanStart(mark);
        output.removeSpan(mark);
        // line breaks at the end of the item are not part of it
        int end = output.length();
        while ((end > start) && (output.charAt(end - 1) == '\n'))
          end--;
        if (end < output.length())
          output.delete(end, output.length());
        if (start == end)
        {
          output.append(HtmlEditText.emptyMarker);
          end = output.length();
        }
        boolean bullet = true;
        int number = 1;
        if (!this.lists.isEmpty())
        {
          int last = this.lists.size() - 1;
          bullet = this.lists.get(last).booleanValue();
          number = this.counts.get(last).intValue() + 1;
          this.counts.set(last, Integer.valueOf(number));
        }
        // the line break goes in first, so the item's span does not take it in
        output.append('\n');
        output.setSpan(HtmlEditText.newListSpan(bullet, number), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      }
    }
  }

  private static void lineBreak(Editable output)
  {
    int len = output.length();
    if ((len > 0) && (output.charAt(len - 1) != '\n'))
      output.append('\n');
  }
}

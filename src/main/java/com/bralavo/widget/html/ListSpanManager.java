/*
 * Keeps an ordered list of LeadingMarginSpan objects that make up one list in an Editable. The
 * list's range runs from the start of the first span to the end of the last span. insertSpan uses
 * that range to accept a new span only when the span touches the list, and it places the span
 * after the first member it overlaps. toHtml returns an empty string here and is overridden by
 * HtmlListSpanManager.
 */
package com.bralavo.widget.html;

import android.text.Editable;
import android.text.style.LeadingMarginSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ListSpanManager
{
  final HtmlEditText editText;
  public List spans = null;

  public ListSpanManager(HtmlEditText editText)
  {
    this.editText = editText;
    this.spans = new ArrayList();
  }

  public final int getStart(Editable editable)
  {
    // Stays -1 when no spans are held.
    int i = -1;
    if ((this.spans != null) && (this.spans.size() > 0))
      i = editable.getSpanStart((LeadingMarginSpan)this.spans.get(0));
    return i;
  }

  public final void add(LeadingMarginSpan span)
  {
    this.spans.add(span);
  }

  // Inserts the span after the first span whose range overlaps [start, end]
  public final boolean insertSpan(LeadingMarginSpan span, int start, int end, Editable editable)
  {
    // An empty list passes this check, but the loop then finds nothing and returns false, so the
    // first span has to come through add.
    if ((this.spans.size() <= 0) || ((end >= getStart(editable)) && (start <= getEnd(editable))))
    {
      // i is one past the current member, so a match at index 0 inserts at index 1.
      int i = 1;
      Iterator iterator = this.spans.iterator();
      while (iterator.hasNext())
      {
        LeadingMarginSpan listSpan = (LeadingMarginSpan)iterator.next();
        int spanStart = editable.getSpanStart(listSpan);
        int spanEnd = editable.getSpanEnd(listSpan);
        if ((end >= spanStart) && (start <= spanEnd))
        {
          this.spans.add(i, span);
          return true;
        }
        i++;
      }
      return false;
    }
    return false;
  }

  public final int getEnd(Editable editable)
  {
    // Returns -1 for an empty list, mirroring getStart.
    int i = -1;
    if ((this.spans != null) && (this.spans.size() > 0))
      i = editable.getSpanEnd((LeadingMarginSpan)this.spans.get(-1 + this.spans.size()));
    return i;
  }

  public String toHtml(Editable editable)
  {
    return "";
  }
}

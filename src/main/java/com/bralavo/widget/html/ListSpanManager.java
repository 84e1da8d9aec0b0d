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

  public ListSpanManager(HtmlEditText paramHtmlEditText)
  {
    this.editText = paramHtmlEditText;
    this.spans = new ArrayList();
  }

  /**
   * Start of the first span in the list, or -1 when the list is empty.
   */
  public final int getStart(Editable paramEditable)
  {
    int i = -1;
    if ((this.spans != null) && (this.spans.size() > 0))
      i = paramEditable.getSpanStart((LeadingMarginSpan)this.spans.get(0));
    return i;
  }

  public final void add(LeadingMarginSpan paramLeadingMarginSpan)
  {
    this.spans.add(paramLeadingMarginSpan);
  }

  // Inserts the span after the first span whose range overlaps [start, end]
  public final boolean insertSpan(LeadingMarginSpan paramLeadingMarginSpan, int paramInt1, int paramInt2, Editable paramEditable)
  {
    boolean bool1 = true;
    // The range must overlap the list's whole extent; on an empty list the loop finds no match and
    // returns false.
    if ((this.spans.size() <= 0) || ((paramInt2 >= getStart(paramEditable)) && (paramInt1 <= getEnd(paramEditable))))
    {
      int i = 1;
      Iterator localIterator = this.spans.iterator();
      while (localIterator.hasNext())
      {
        LeadingMarginSpan localLeadingMarginSpan = (LeadingMarginSpan)localIterator.next();
        int j = paramEditable.getSpanStart(localLeadingMarginSpan);
        int k = paramEditable.getSpanEnd(localLeadingMarginSpan);
        // Inclusive on both ends, so ranges that only touch count as overlapping.
        if ((paramInt2 >= j) && (paramInt1 <= k))
        {
          // Index i is one past the matched span's position.
          this.spans.add(i, paramLeadingMarginSpan);
          return bool1;
        }
        i++;
      }
      return false;
    }
    return false;
  }

  /**
   * End of the last span in the list, or -1 when empty.
   */
  public final int getEnd(Editable paramEditable)
  {
    int i = -1;
    if ((this.spans != null) && (this.spans.size() > 0))
      i = paramEditable.getSpanEnd((LeadingMarginSpan)this.spans.get(-1 + this.spans.size()));
    return i;
  }

  public String toHtml(Editable paramEditable)
  {
    return "";
  }
}

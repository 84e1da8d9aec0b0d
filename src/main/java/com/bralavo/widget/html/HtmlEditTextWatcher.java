package com.bralavo.widget.html;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

final class HtmlEditTextWatcher
  implements TextWatcher
{
  final HtmlEditText editText;

  HtmlEditTextWatcher(HtmlEditText htmlEditText)
  {
    this.editText = htmlEditText;
  }

  public final void afterTextChanged(Editable s)
  {
    HtmlEditText.updateSpans(s);
    HtmlEditText.cleanUpSpans(s);
    // Only posts message 1000 after 10 ms when a handler exists.
    if (this.editText.handler != null)
      this.editText.handler.sendEmptyMessageDelayed(1000, 10L);
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
    HtmlEditText.recordSpanStart((Editable)s, start);
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    Editable editable = (Editable)s;
    Log.d("start", "start : " + start + "; before : " + before + "; count : " + count);
    // start + count - before, e.g. start 5, before 2, count 3 gives 6; a net deletion gives an
    // end below start.
    int i = -before + (start + count);
    // Changes that only consist of the marker text are ignored; the inserted text is start to
    // start + count.
    if ((start > i) || (!editable.subSequence(start, start + count).toString().equals(HtmlEditText.emptyMarker)))
    {
      HtmlEditText.handleListChange(this.editText, editable);
      HtmlEditText.applyTextChange(this.editText, editable, start, before, count);
    }
  }
}

package com.bralavo.widget.html;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

final class HtmlEditTextWatcher
  implements TextWatcher
{
  final HtmlEditText editText;

  HtmlEditTextWatcher(HtmlEditText paramHtmlEditText)
  {
    this.editText = paramHtmlEditText;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
    HtmlEditText.updateSpans(paramEditable);
    HtmlEditText.cleanUpSpans(paramEditable);
    // Only posts message 1000 after 10 ms when a handler exists.
    if (this.editText.handler != null)
      this.editText.handler.sendEmptyMessageDelayed(1000, 10L);
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    HtmlEditText.recordSpanStart((Editable)paramCharSequence, paramInt1);
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    Editable localEditable = (Editable)paramCharSequence;
    Log.d("start", "start : " + paramInt1 + "; before : " + paramInt2 + "; count : " + paramInt3);
    // start + count - before, e.g. start 5, before 2, count 3 gives 6; a net deletion gives an
    // end below start.
    int i = -paramInt2 + (paramInt1 + paramInt3);
    // Changes that only consist of the marker text are ignored; the inserted text is start to
    // start + count.
    if ((paramInt1 > i) || (!localEditable.subSequence(paramInt1, paramInt1 + paramInt3).toString().equals(HtmlEditText.emptyMarker)))
    {
      HtmlEditText.handleListChange(this.editText, localEditable);
      HtmlEditText.applyTextChange(this.editText, localEditable, paramInt1, paramInt2, paramInt3);
    }
  }
}

package com.bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * All three callbacks are empty, so text changes trigger nothing here.
 */
final class CaptureUrlTextWatcher implements TextWatcher
{
    final CaptureUrlActivity activity;

    CaptureUrlTextWatcher(CaptureUrlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {

    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {

    }
}

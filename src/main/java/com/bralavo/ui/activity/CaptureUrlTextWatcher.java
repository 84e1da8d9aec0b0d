/*
 * Text watcher for the capture screen whose three callbacks are all empty. Attaching it leaves
 * typing unchanged, and it only holds a reference to the activity.
 */
package com.bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import bralavo.ui.activity.ActivityCaptureUrl;

final class CaptureUrlTextWatcher implements TextWatcher
{
    final ActivityCaptureUrl activity;

    CaptureUrlTextWatcher(ActivityCaptureUrl activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {

    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {

    }
}

package bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the save button enabled only while the field holds at least one character. Whitespace
 * counts as a character.
 */
final class AddGroupTextWatcher implements TextWatcher
{
    final ActivityAddGroup activity ;


    AddGroupTextWatcher(ActivityAddGroup activity)
    {
        this.activity = activity;
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }


    @Override
    public final void afterTextChanged(Editable s)
    {
        if (s.length() > 0)
        {
            activity.saveButton.setEnabled(true);
        }
        else
        {
            activity.saveButton.setEnabled(false);
        }
    }
}

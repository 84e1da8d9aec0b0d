/*
 * Holds the CheckBox of one contact row, kept in the row's tag.
 */
package bralavo.adapter;

import android.widget.CheckBox;

final class ContactHolder {
    CheckBox checkBox;
}

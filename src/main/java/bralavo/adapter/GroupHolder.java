/*
 * Holds the CheckBox of one group row, kept in the row's tag.
 */
package bralavo.adapter;

import android.widget.CheckBox;

final class GroupHolder {
    CheckBox checkBox;
}

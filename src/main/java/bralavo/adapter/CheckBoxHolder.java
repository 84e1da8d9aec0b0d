/*
 * Holds one row's CheckBox for reuse through the row view's tag.
 */
package bralavo.adapter;

import android.widget.CheckBox;

final class CheckBoxHolder {
    CheckBox checkBox;
}

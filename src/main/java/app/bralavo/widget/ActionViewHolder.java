/*
 * Holds a row's text view so recycled list rows skip the lookup.
 */
package app.bralavo.widget;

import android.widget.TextView;

final class ActionViewHolder {
	TextView textView;
}

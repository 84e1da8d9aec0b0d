/*
 * Caches the name TextView of a child row so a recycled view can reuse it.
 */
package bralavo.adapter;

import android.widget.TextView;

final class GroupListChildViewHolder {
	TextView textView;
}

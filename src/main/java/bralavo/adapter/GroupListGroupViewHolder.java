/*
 * Caches the indicator, name, count and checkbox views of a group row for reuse.
 */
package bralavo.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupListGroupViewHolder {
	TextView groupName;
	TextView countText;
	ImageView indicator;
	CheckBox checkBox;
}

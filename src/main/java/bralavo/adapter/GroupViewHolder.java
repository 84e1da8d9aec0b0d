/*
 * Holds the views of one group header row; getGroupView looks them up once and reuses them through
 * the view tag.
 */
package bralavo.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {

    ImageView  indicator;

    TextView   groupName;

    TextView   groupCount;

    final ShareContactExpandableAdapter owner;

    CheckBox   checkBox;

    GroupViewHolder(ShareContactExpandableAdapter owner) {

        this.owner = owner;
    }

}

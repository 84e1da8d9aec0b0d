/*
 * Caches the views of one share-contact child row, so getChildView can rebind a recycled row
 * without calling findViewById again.
 */
package bralavo.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder {

    ImageView  avatar;

    TextView   nameView;

    TextView   emailView;

    // wrapper
    View       container;

    final ShareContactExpandableAdapter owner;

    CheckBox   checkBox;

    ChildViewHolder(ShareContactExpandableAdapter owner) {

        this.owner = owner;
    }

}

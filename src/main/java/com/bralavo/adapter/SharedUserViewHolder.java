/*
 * Holds the views of one shared-user row so SharedUserAdapter finds them only once per inflated
 * view.
 */
package com.bralavo.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class SharedUserViewHolder {
	final SharedUserAdapter owner;
	ImageView avatar;
	TextView nameText;
	TextView emailText;
	Button deleteButton;
	
	SharedUserViewHolder(SharedUserAdapter owner) {
		this.owner = owner;
	}
}

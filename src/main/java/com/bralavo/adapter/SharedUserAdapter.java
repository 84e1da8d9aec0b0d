/*
 * List adapter for user accounts, one row each with avatar, name, email and a delete button. users
 * is package-visible so RemoveUserClickListener can remove an entry and refresh the list. Rows are
 * recycled through a SharedUserViewHolder kept in the view tag.
 */
package com.bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.model.Account;
import com.bralavo.util.ImageLoader;

import java.util.List;

public final class SharedUserAdapter extends BaseAdapter {
	List users;
	
	private Activity activity;
	private LayoutInflater inflater;

	public SharedUserAdapter(Activity activity, List users) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.users = users;
	}
	
	public final List getUsers() {
		return this.users;
	}
	
	/**
	 * Replaces the list without notifying; call notifyDataSetChanged afterwards to redraw.
	 */
	public final void setUsers(List users) {
		this.users = users;
	}
	
	@Override
	public final int getCount() {
		return users.size();
	}

	@Override
	public final Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		SharedUserViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cmk_list_item_tag_shared, null);
			holder = new SharedUserViewHolder(this);
			holder.avatar = (ImageView) convertView.findViewById(R.id.imageViewAvatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.textViewUserName);
			holder.emailText = (TextView) convertView.findViewById(R.id.textViewUserEmail);
			holder.deleteButton = (Button) convertView.findViewById(R.id.btnDelete);
			convertView.setTag(holder);
		} else {
			holder = (SharedUserViewHolder) convertView.getTag();
		}
		// Entries are cast to Account; a null entry leaves the recycled row's previous content and
		// click handler in place.
		Account user = (Account) users.get(position);
		if (user != null) {
			ImageLoader.getInstance().displayImage(user.avatar, holder.avatar);
			holder.nameText.setText(user.name);
			holder.emailText.setText(user.email);
			// A new listener on each bind ties the button to this row's current position.
			holder.deleteButton.setOnClickListener(new RemoveUserClickListener(this, position));
		}
		return convertView;
	}
}

/*
 * Delete-button handler for a shared-user row: it removes the entry at the position captured at
 * bind time and refreshes the list.
 */
package com.bralavo.adapter;

import android.view.View;

final class RemoveUserClickListener implements View.OnClickListener {
	private final int position;
	private final SharedUserAdapter owner;
	
	RemoveUserClickListener(SharedUserAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		owner.users.remove(position);
		owner.notifyDataSetChanged();
	}
}

/*
 * Callback that TagItemClickListener invokes with the row position when a tag's delete view is
 * clicked.
 */
package com.bralavo.adapter;

public interface TagDeleteListener {
	
	void onDelete(int position);

}

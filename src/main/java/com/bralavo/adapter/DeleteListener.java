/*
 * Callback that receives the adapter position of a row whose deletion was requested.
 */
package com.bralavo.adapter;

public interface DeleteListener {
	
	void onDelete(int position);
}

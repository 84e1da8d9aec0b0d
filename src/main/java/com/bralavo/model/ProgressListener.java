/*
 * The callback that ProgressOutputStream calls with the total bytes written so far.
 */
package com.bralavo.model;

public interface ProgressListener {
	public void onProgress(long pos);
}

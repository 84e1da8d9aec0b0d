/*
 * Single-method callback that receives an integer progress value.
 */
package app.bralavo.widget;

public interface OnProgressListener {
	void onProgress(int progress);
}

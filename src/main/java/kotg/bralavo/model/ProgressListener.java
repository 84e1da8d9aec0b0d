/*
 * Callback that receives the running total of bytes written so far, not the size of each write.
 */
package kotg.bralavo.model;

public interface ProgressListener {
	void onProgress(long progress);
}

/*
 * Stops the recorder on the worker thread, then posts ShowRecordingRunnable to the panel's handler
 * to update the UI.
 */
package kotg.bralavo.activity.fragment;

final class StartRecordingRunnable implements Runnable {
	final VideoRecordPanel panel;

	StartRecordingRunnable(VideoRecordPanel videoRecordPanel) {
		this.panel = videoRecordPanel;
	}

	@Override
	public final void run() {
		this.panel.recorder.stopRecording();
		ShowRecordingRunnable show = new ShowRecordingRunnable(this);
		this.panel.handler.post(show);
	}
}

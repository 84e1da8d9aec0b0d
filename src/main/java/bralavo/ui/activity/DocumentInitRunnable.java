/*
 * Builds the document's image HTML on whatever thread runs it, then posts a ContentDispatcher
 * holding that body to the activity's handler; if building fails, the error is printed and nothing
 * is posted.
 */
package bralavo.ui.activity;

final class DocumentInitRunnable implements Runnable {
	final ActivityDocument activity;

	DocumentInitRunnable(ActivityDocument activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			String body = activity.buildImageHtml();
			activity.handler.post(new ContentDispatcher(this, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

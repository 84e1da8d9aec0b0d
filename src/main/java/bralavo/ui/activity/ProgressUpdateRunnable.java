package bralavo.ui.activity;

/**
 * Sets the progress dialog value on the thread that runs it.
 */
final class ProgressUpdateRunnable
implements Runnable {

	final ActivityDriveFolderList activity;
	
	final int progress;
	
	ProgressUpdateRunnable(ActivityDriveFolderList adfl, int p){
		this.activity = adfl;
		this.progress = p;
	}
	@Override
	public void run() {
		// a value posted before the upload ended (done, refused or cancelled) finds no dialog
		if (activity.progressDialog != null)
			activity.progressDialog.setProgress(progress);
	}
}

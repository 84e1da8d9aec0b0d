/*
 * Runs the callback owner's refreshWithItem for the owner's item when posted.
 */
package bralavo.ui.activity;

final class RefreshListRunnable
implements Runnable {

	final DriveOperationCallback owner;
	
	RefreshListRunnable(DriveOperationCallback doc){
		this.owner = doc;
	}
	@Override
	public void run() {
		owner.activity.refreshWithItem(owner.item);	
	}
}

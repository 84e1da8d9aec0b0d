/*
 * Passes a list of files to the callback owner's activity through showItems when posted.
 */
package bralavo.ui.activity;

import java.util.List;

final class UpdateListRunnable
implements Runnable {

	final DriveOperationCallback owner;
	
	final List list;
	
	UpdateListRunnable(DriveOperationCallback doc, List list){
		this.owner = doc;
		this.list = list;
	}
	@Override
	public void run() {
		owner.activity.showItems(list);
	}
}

/*
 * When run, posts a HomeEmptyRunnable to the activity's handler, which does no work there.
 */
package com.bralavo.ui.activity;

final class HomeRefreshRunnable implements Runnable
{
	
	final HomeActivity activity;
	
	HomeRefreshRunnable(HomeActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void run()
	{
		activity.handler.post(new HomeEmptyRunnable(this));
	}
	
}

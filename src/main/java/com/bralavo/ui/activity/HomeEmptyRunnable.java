/*
 * Posted by HomeRefreshRunnable. Its run does nothing, so posting it changes no state.
 */
package com.bralavo.ui.activity;

final class HomeEmptyRunnable implements Runnable
{

	final HomeRefreshRunnable owner;
	
	HomeEmptyRunnable(HomeRefreshRunnable owner)
	{
		this.owner=owner;
	}
	
	@Override
	public final void run()
	{
		
	}
}

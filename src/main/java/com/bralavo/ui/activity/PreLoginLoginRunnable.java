package com.bralavo.ui.activity;

import com.bralavo.util.DataMigrator;

import bralavo.ui.activity.ActivityPreLogin;

final class PreLoginLoginRunnable implements Runnable
{
	final ActivityPreLogin activity;
	final DataMigrator helper;
	
	PreLoginLoginRunnable(ActivityPreLogin activity,DataMigrator helper)
	{
		this.activity=activity;
		this.helper=helper;
	}
	
	/**
	 * backAllowed is set before the migration, and 101 is sent only after it, so the token check
	 * follows migration.
	 */
	public final void run()
	{
		activity.backAllowed=true;
		DataMigrator.migrate(activity.getApplicationContext());
		activity.handler.sendEmptyMessage(101);
	}
}

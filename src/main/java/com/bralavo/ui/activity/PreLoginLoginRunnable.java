package com.bralavo.ui.activity;

import com.bralavo.util.DataMigrator;

final class PreLoginLoginRunnable implements Runnable
{
	final PreLoginActivity activity;
	final DataMigrator helper;
	
	PreLoginLoginRunnable(PreLoginActivity activity,DataMigrator helper)
	{
		this.activity=activity;
		this.helper=helper;
	}
	
	/**
	 * busy is set before the migration, and 101 is sent only after it, so the token check follows
	 * migration.
	 */
	public final void run()
	{
		activity.busy=true;
		DataMigrator.migrate(activity.getApplicationContext());
		activity.handler.sendEmptyMessage(101);
	}
}

/*
 * Stand-in for appcompat-v7's AppCompatActivity (the app calls it by obfuscated member names, and the
 * real one needs appcompat's resources and themes): the real support FragmentActivity whose support
 * action bar is the platform action bar, wrapped in ActionBar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity
{
	/** setSupportActionBar: the toolbar becomes the platform action bar. */
	public void a(Toolbar toolbar)
	{
		setActionBar(toolbar);
	}

	/** getSupportActionBar */
	public ActionBar a()
	{
		return getSupportActionBar();
	}

	public ActionBar getSupportActionBar()
	{
		android.app.ActionBar actionBar = getActionBar();
		return actionBar == null ? null : new ActionBar(actionBar);
	}
}

/*
 * Stand-in for appcompat-v7's AppCompatActivity (the real one needs appcompat's resources and
 * themes): the real support FragmentActivity whose support action bar is the platform action bar,
 * wrapped in ActionBar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity
{
	/** The toolbar becomes the platform action bar. */
	public void setSupportActionBar(Toolbar toolbar)
	{
		setActionBar(toolbar);
	}

	public ActionBar getSupportActionBar()
	{
		android.app.ActionBar actionBar = getActionBar();
		return actionBar == null ? null : new ActionBar(actionBar);
	}
}

/*
 * Stand-in for appcompat-v7's ActionBar (obfuscated member names), handing on to the platform
 * android.app.ActionBar. The three no-arg members cannot be told apart from use; they are read from
 * their call sites: a() after enabling "up" = setHomeButtonEnabled(true); b() after setting a title =
 * show(); c() on a toolbar with its own title view = setDisplayShowTitleEnabled(false).
 */
package android.support.v7.app;

public class ActionBar
{
	private final android.app.ActionBar actionBar;

	ActionBar(android.app.ActionBar actionBar)
	{
		this.actionBar = actionBar;
	}

	public void setTitle(CharSequence title)
	{
		actionBar.setTitle(title);
	}

	/** setDisplayHomeAsUpEnabled */
	public void a(boolean showHomeAsUp)
	{
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	/** setHomeButtonEnabled(true) */
	public void a()
	{
		actionBar.setHomeButtonEnabled(true);
	}

	/** show */
	public void b()
	{
		actionBar.show();
	}

	/** setDisplayShowTitleEnabled(false) */
	public void c()
	{
		actionBar.setDisplayShowTitleEnabled(false);
	}
}

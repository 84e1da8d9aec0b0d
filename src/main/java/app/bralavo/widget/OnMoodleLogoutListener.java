/*
 * Single no-argument callback method for a logout event.
 */
package app.bralavo.widget;

public interface OnMoodleLogoutListener {
	public void onMoodleLogout();
}

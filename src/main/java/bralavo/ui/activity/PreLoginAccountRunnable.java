/*
 * Startup step for ActivityPreLogin: it sets backAllowed, restores the database from the
 * application context, and then sends message 101 to the activity's handler so the next screen can
 * be chosen.
 */
package bralavo.ui.activity;

import kotg.bralavo.util.DatabaseRestorer;

final class PreLoginAccountRunnable implements Runnable {
  final ActivityPreLogin activity;
  final DatabaseRestorer account;

  PreLoginAccountRunnable(final ActivityPreLogin activity,
                          final DatabaseRestorer account) {
    this.activity = activity;
    this.account = account;
  }

  public void run() {
    activity.backAllowed = true;
    DatabaseRestorer.restoreDatabase(activity.getApplicationContext());
    activity.handler.sendEmptyMessage(101);
  }
}

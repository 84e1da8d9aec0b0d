/*
 * Plain Activity subclass that adds no behavior of its own.
 */
package kotg.bralavo.ui.activity.moodle;

import android.app.Activity;

public class MoodleCordovaActivity extends Activity {
}

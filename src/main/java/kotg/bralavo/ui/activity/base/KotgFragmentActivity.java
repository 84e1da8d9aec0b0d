/*
 * Hosts the single fragment returned by createFragment in the fragmentContainer of the
 * kotg_fragment_activity layout. The fragment is added only on a fresh start, because a fragment
 * restored from saved state already fills the container.
 */
package kotg.bralavo.ui.activity.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.bralavo.R;

public abstract class KotgFragmentActivity extends ActivityBase {

	// Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kotg_fragment_activity);

		// A fragment restored from saved state already occupies the container.
		if (getFragmentManager().findFragmentById(R.id.fragmentContainer) != null) {
			return;
		}

		// Exceptions from createFragment or from the transaction are printed, and the activity
		// stays open without a fragment.
		try {
			Fragment fragment = createFragment();
			// When a subclass returns null, the activity closes instead of showing an empty
			// container.
			if (fragment == null) {
				this.finish();
			} else {
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager
						.beginTransaction()
						.add(R.id.fragmentContainer, fragment).commit();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// abstracts
	protected abstract Fragment createFragment();

}

package com.bralavo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bralavo.R;
import com.bralavo.ui.activity.ActionBaseActivity;

/**
 * Base for AppCompat screens that show one fragment, the twin of KotgFragmentActivity. The
 * subclass supplies the fragment, and it goes into R.id.fragmentContainer.
 */
public abstract class SingleFragmentActivity extends ActionBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These screens use the window's action bar (title, up arrow), which the app's
		// NoActionBar theme does not give; the same theme with an action bar is set first.
		setTheme(android.R.style.Theme_Material_Light);
		super.onCreate(savedInstanceState);

		// The layout must be set first so the container exists when the fragment is added.
		setContentView(R.layout.kotg_fragment_activity);

		// After a re-creation the fragment manager has put the fragment back already.
		if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
			Fragment fragment = createFragment();
			// A null fragment closes the screen instead of leaving an empty container.
			if (fragment == null) {
				finish();
			} else {
				getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
			}
		}
	}

	protected abstract Fragment createFragment();
}

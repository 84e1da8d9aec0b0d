/*
 * Lets the user pick between Simplified Chinese and English and hands the choice back as an
 * activity result. onCreateView ticks the radio button that matches the current configuration
 * locale. The done menu item puts the checked button's view id into the "select_language" extra,
 * sets RESULT_OK and finishes the activity, while the home item cancels. The receiving screen maps
 * that id back to a locale.
 */
package com.bralavo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.bralavo.AnalyticsTracker;
import com.bralavo.EventActions;
import com.bralavo.R;
import com.bralavo.ScreenNames;

import java.util.Locale;

public class LanguageFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the framework never calls onCreateOptionsMenu, so the done item would not
		// appear.
		setHasOptionsMenu(true);

	}

	private View rootView;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_language, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.cmk_activity_select_language,
				container, false);
		getActivity().setTitle(R.string.title_text_language);
		Locale currentLocale = getResources().getConfiguration().locale;
		// This is an exact match on language and country: zh_CN ticks Chinese, while zh_TW, plain
		// zh or any other locale falls to English.
		if (currentLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
			((RadioButton) rootView.findViewById(R.id.radioLanguageChCn))
					.setChecked(true);
			((RadioButton) rootView.findViewById(R.id.radioLanguageEnUs))
					.setChecked(false);
		} else {
			((RadioButton) rootView.findViewById(R.id.radioLanguageChCn))
					.setChecked(false);
			((RadioButton) rootView.findViewById(R.id.radioLanguageEnUs))
					.setChecked(true);
		}
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The result carries the radio button's resource id rather than a locale code, and English
		// is chosen whenever Chinese is not checked.
		case R.id.language_done:
			AnalyticsTracker.getInstance().sendEvent(
					EventActions.changeLanguage, ScreenNames.meLanguage);
			Intent intent = new Intent();
			int id;
			if (((RadioButton) rootView.findViewById(R.id.radioLanguageChCn))
					.isChecked()) {
				id = R.id.radioLanguageChCn;
			} else {
				((RadioButton) rootView.findViewById(R.id.radioLanguageEnUs))
						.isChecked();
				id = R.id.radioLanguageEnUs;
			}
			intent.putExtra("select_language", id);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
			return true;
		case android.R.id.home:
			// A cancelled result carries no intent, so nothing downstream changes the locale.
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().sendScreenView(ScreenNames.meLanguage);
	}


}

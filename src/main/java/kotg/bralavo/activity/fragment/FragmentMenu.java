/*
 * Keeps the side menu's check boxes for five content sources acting like a radio group and hands
 * all clicks to MenuClickListener. highlightTag takes the same source strings as
 * FragmentDocumentList and checks the matching box. The menu's handler is registered with
 * InitDataService and given to a CmdCompleteReceiver in onActivityCreated. onDestroyView releases
 * both.
 */
package kotg.bralavo.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bralavo.R;

import kotg.bralavo.receiver.CmdCompleteReceiver;
import app.bralavo.service.InitDataService;

/**
 * Side menu of source check boxes. Choosing a source is routed through
 * FragmentActivityMain.selectTag.
 */
public class FragmentMenu extends Fragment {

	private CheckBox homeCheck;

	CheckBox contactCheck;
	private CheckBox collectionCheck;
	private CheckBox notesCheck;
	private CheckBox sharedCheck;
	private CheckBox favoriteCheck;
	private View boxView;
	private CheckBox sharedTagCheck;
	View pushNotifyView;

	private CmdCompleteReceiver cmdReceiver;

	private Handler handler = new MenuHandler(this);

	/**
	 * Clears the five source boxes before checking the given one, so only that one stays checked
	 * among them; homeCheck and contactCheck are never cleared here.
	 */
	private void selectCheckBox(CheckBox checkBox) {
		collectionCheck.setChecked(false);
		notesCheck.setChecked(false);
		sharedCheck.setChecked(false);
		favoriteCheck.setChecked(false);
		sharedTagCheck.setChecked(false);
		checkBox.setChecked(true);
	}

	final void switchSource(String source) {
		// The cast expects FragmentActivityMain as host; a detached fragment ignores the call.
		FragmentActivityMain ma = (FragmentActivityMain) getActivity();
		if (ma != null) {
			ma.selectTag(source, true);
		}
	}

	public final void highlightTag(String source) {

		// An unknown source changes no box.
		if ("favorite".equals(source)) {
			selectCheckBox(collectionCheck);
		} else if ("note".equals(source)) {
			selectCheckBox(notesCheck);
		} else if ("friend-share".equals(source)) {
			selectCheckBox(sharedCheck);
		} else if ("starred".equals(source)) {
			selectCheckBox(favoriteCheck);
		} else if ("sharedTag".equals(source)) {
			selectCheckBox(sharedTagCheck);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InitDataService.addHandler(this.handler);

		FragmentActivityMain ma = (FragmentActivityMain) getActivity();
		if (ma != null) {
			// The receiver is created only while attached to an activity.
			cmdReceiver = new CmdCompleteReceiver(handler, ma);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_menu, null);
		homeCheck = (CheckBox) v.findViewById(R.id.btnHome);
		contactCheck = (CheckBox) v.findViewById(R.id.btnContact);
		collectionCheck = (CheckBox) v.findViewById(R.id.btnCollection);
		notesCheck = (CheckBox) v.findViewById(R.id.btnNotes);
		sharedCheck = (CheckBox) v.findViewById(R.id.btnShared);
		favoriteCheck = (CheckBox) v.findViewById(R.id.btnFavorite);
		boxView = v.findViewById(R.id.btnBox);
		sharedTagCheck = (CheckBox) v.findViewById(R.id.btnSharedTag);
		pushNotifyView = v.findViewById(R.id.imageViewPushNotify);

		MenuClickListener listener = new MenuClickListener(this);
		homeCheck.setOnClickListener(listener);
		contactCheck.setOnClickListener(listener);
		collectionCheck.setOnClickListener(listener);
		notesCheck.setOnClickListener(listener);
		sharedCheck.setOnClickListener(listener);
		favoriteCheck.setOnClickListener(listener);
		boxView.setOnClickListener(listener);
		sharedTagCheck.setOnClickListener(listener);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Removes the InitDataService registration and the command receiver, undoing
		// onActivityCreated.
		InitDataService.removeHandler(this.handler);

		FragmentActivityMain ma = (FragmentActivityMain) getActivity();
		if (ma != null) {
			ma.unregisterReceiver(cmdReceiver);
		}
	}
}

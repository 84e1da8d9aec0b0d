/*
 * Shows the people list as a pinned-header list with a letter strip beside it. When its view is
 * built, it sends a request for a page of users and one for a user count, and both report to the
 * same handler. On each resume it also runs a contact loader on the parallel thread pool. Section
 * changes, item clicks and handler callbacks are all given this fragment, so they work on its
 * package-visible fields such as the adapter, list and empty view. The host activity must be a
 * HomeActivity.
 */
package com.bralavo.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavo.AnalyticsTracker;
import com.bralavo.R;
import com.bralavo.ScreenNames;
import com.bralavo.adapter.BladeView;
import com.bralavo.adapter.ContactAdapter;
import com.bralavo.adapter.LetterAdapter;
import com.bralavo.adapter.PinnedHeaderListView;
import com.bralavo.net.request.UserSearchCountRequest;
import com.bralavo.net.request.UserSearchRequest;
import com.bralavo.ui.activity.HomeActivity;
import com.bralavo.util.ThreadPools;

import java.util.List;

public class ContactListFragment extends Fragment  {
    ContactAdapter adapter;
    List contacts;
    private View rootView;
    LinearLayout emptyView;
    private Activity activity;

    /**
     * Runs ContactLoader on the parallel thread pool; onResume calls this, so it repeats on every
     * return to the screen.
     */
    final void loadContacts(){
        ContactLoader contactLoader = new ContactLoader(this);
        ThreadPools.executeParallel(contactLoader);
    }

    /**
     * Created with the fragment, before any lifecycle callback, so the requests started in
     * onCreateView already have it.
     */
    private Handler handler = new ContactListHandler(this);

    /**
     * Each call starts a new request for the given page; onCreateView passes 0.
     */
    final void loadContactsPage(int page) {
        new UserSearchRequest(handler, page).execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the activity saved in onAttach, which runs before this callback; setText throws if
        // the host layout has no toolbar_title view.
        TextView toolbarTitle =(TextView) activity.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.title_people_fragment));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called at all; that override only defers to the
        // superclass.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * 27 section keys: # followed by A to Z.
     */
    String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    PinnedHeaderListView listView;
    int[] sectionPositions;
    LetterAdapter letterAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cmk_fragment_people, container, false);

        listView = (PinnedHeaderListView) rootView.findViewById(R.id.mListView);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty);
        BladeView mLetterListView = (BladeView) rootView.findViewById(R.id.mLetterListView);
        mLetterListView.setOnLetterChangeListener(new ContactSectionListener(this));

        listView.setOnItemClickListener(new ContactItemClickListener(this));

        // Throws ClassCastException if the fragment is hosted by any other activity.
        HomeActivity activity = (HomeActivity) getActivity();
        activity.setHomeAsUpEnabled(false);

        // Both requests are sent again each time the view is recreated, for example when the
        // fragment comes back from the back stack.
        loadContactsPage(0);

        new UserSearchCountRequest(handler).execute();


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContacts();
        AnalyticsTracker.getInstance();
        AnalyticsTracker.sendScreenView(ScreenNames.peopleHome);
    }
}

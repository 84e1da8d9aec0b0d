/*
 * Shows one contact's profile. newInstance packs the Contact into the fragment arguments, and
 * onCreate reads it back and sets up the action bar. onCreate then starts a profile request keyed
 * by the contact's email, whose result goes to a shared handler, and runs a profile loader on the
 * parallel thread pool. The loader runs again on each resume. onCreateView assigns the view fields
 * that the rest of the code refers to.
 */
package com.bralavo.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.AnalyticsTracker;
import com.bralavo.R;
import com.bralavo.ScreenNames;
import com.bralavo.model.Contact;
import com.bralavo.net.request.ProfileRequest;
import com.bralavo.util.ThreadPools;

public class ContactProfileFragment extends Fragment {

    Contact contact;
    TextView nameView;
    TextView emailView;
    TextView phoneView;
    TextView organizationView;
    TextView descriptionView;
    ImageView avatarView;
    TextView educationView;
    TextView professionView;
    private TextView locationView;
    /**
     * Created with the fragment, so it exists before onCreate starts the request.
     */
    private Handler handler = new ProfileHandler(this);

    public static Fragment newInstance(Contact contact) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreate; the Contact is stored as a Serializable.
        args.putSerializable("com.bralavo.contact", contact);
        ContactProfileFragment fragment = new ContactProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment came from newInstance, so constructing it
        // directly fails here.
        contact = (Contact) getArguments().getSerializable("com.bralavo.contact");
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        // getSupportActionBar returns null when the host has no action bar, and these calls would
        // then throw.
        actionBar.setTitle("Profile");
        actionBar.a(true);
        actionBar.b();

        new ProfileRequest(handler, contact.email).execute();
        // The view fields are only assigned later, in onCreateView; on first display the loader
        // runs twice, here and in onResume.
        loadProfile();
    }
    final void loadProfile() {
        ProfileLoader loader = new ProfileLoader(this);
        ThreadPools.executeParallel(loader);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cmk_fragment_activity_contact_profile, container, false);
        nameView = (TextView) view.findViewById(R.id.contact_name);
        emailView = (TextView) view.findViewById(R.id.contact_email);
        phoneView = (TextView) view.findViewById(R.id.contact_phone_number);
        professionView = (TextView) view.findViewById(R.id.contact_profession);
        educationView = (TextView) view.findViewById(R.id.contact_education);
        organizationView = (TextView) view.findViewById(R.id.contact_organization);
        descriptionView = (TextView) view.findViewById(R.id.contact_description);
        avatarView = (ImageView) view.findViewById(R.id.contact_profile_avatar);
        locationView = (TextView) view.findViewById(R.id.contact_location);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProfile();
        AnalyticsTracker.getInstance();
        AnalyticsTracker.sendScreenView(ScreenNames.peopleProfile);
    }

}

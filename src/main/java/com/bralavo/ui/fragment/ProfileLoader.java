/*
 * Reads the contact's stored profile by email on the calling thread and posts ProfileUpdater to
 * the UI thread. A detached fragment drops the result, and a null profile is passed on as is.
 */
package com.bralavo.ui.fragment;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.ContactProfile;

final class ProfileLoader implements Runnable {

    final ContactProfileFragment fragment;

    ProfileLoader(ContactProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ContactProfile profile = AppDatabase.getInstance().getContactProfile(fragment.contact.email);
        ProfileUpdater updater = new ProfileUpdater(this, profile);
        if (fragment.getActivity() != null) fragment.getActivity().runOnUiThread(updater);
    }
}

/*
 * Reacts to a profile request posted with code 1305 by reloading the profile view when its status
 * is 0; other codes and non-zero statuses are ignored.
 */
package com.bralavo.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.bralavo.net.request.ProfileRequest;

final class ProfileHandler extends Handler {

    final ContactProfileFragment fragment;

    ProfileHandler(ContactProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1305:
            ProfileRequest request = (ProfileRequest) msg.obj;
            if (request.status == 0) fragment.loadProfile();
            break;
        default:
            break;
        }
    }
}

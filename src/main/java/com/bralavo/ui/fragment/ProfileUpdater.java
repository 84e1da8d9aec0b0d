package com.bralavo.ui.fragment;

import com.bralavo.config.AppSetting;
import com.bralavo.model.ContactProfile;
import com.bralavo.util.ImageLoader;

/**
 * Fills the contact profile screen on the UI thread. Name, email and a placeholder card chosen by
 * pinyin letter are set first, then the remote avatar is requested. Profile fields are filled only
 * when a stored profile exists.
 */
final class ProfileUpdater implements Runnable {

    final ProfileLoader loader;
    final ContactProfile profile;

    ProfileUpdater(ProfileLoader loader, ContactProfile profile) {
        this.loader = loader;
        this.profile = profile;
    }

    @Override
    public final void run() {
        // The fragment may have been detached between the load and this post.
        if (loader.fragment.getActivity() == null) {
            return;
        }
        loader.fragment.nameView.setText(loader.fragment.contact.name);
        loader.fragment.emailView.setText(loader.fragment.contact.email);
        // The first pinyin letter, lower-cased, picks the drawable name: pinyin "zhang" gives
        // card_z_3x. An empty or null pinyin throws here.
        String suffix = loader.fragment.contact.pinyin.substring(0, 1).toLowerCase();
        // getIdentifier returns 0 when no drawable of that name exists.
        int id = loader.fragment.getActivity().getResources().getIdentifier("card_" + suffix + "_3x", "drawable", "com.bralavo");
        String image = AppSetting.getBaseUrl() + "/knowledgecenter/userpi/user/" + loader.fragment.contact.email + "/profile/image/_profile";
        // The placeholder card is set before the remote image is requested for the same view.
        loader.fragment.avatarView.setImageResource(id);
        ImageLoader.getInstance().displayImage(image, loader.fragment.avatarView);
        if (profile != null) {
            loader.fragment.educationView.setText(profile.education);
            loader.fragment.phoneView.setText(String.valueOf(profile.number));
            loader.fragment.professionView.setText(profile.jobTitle);
            loader.fragment.descriptionView.setText(profile.description);
            loader.fragment.organizationView.setText(profile.organization);
        }
    }
}

/*
 * Hosts a radio-button tab bar above a content area. On first creation it places a
 * DocumentListFragment for "favorite" in the content area and checks the collections tab. Later
 * tab changes go to TabContainerCheckListener.
 */
package com.bralavo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bralavo.R;

public class TabContainerFragment extends Fragment {
    private RadioGroup tabRadioGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.cmk_fragment_tabbar, null);

        tabRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_tabbar);

        // The content area already holds a fragment when the FragmentManager has restored one, so
        // the default is added only once.
        if (getFragmentManager().findFragmentById(R.id.tabbar_content) == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment fragment = DocumentListFragment.newInstance("favorite", true);
            transaction.add(R.id.tabbar_content, fragment);
            transaction.commit();
            ((RadioButton)rootView.findViewById(R.id.tab_collections)).setChecked(true);
        }

        // Attached after the setChecked above, so the initial programmatic check does not reach
        // this listener.
        tabRadioGroup.setOnCheckedChangeListener(new TabContainerCheckListener(this, rootView));
        return rootView;
    }
}

package com.bralavo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bralavo.ui.fragment.DocumentListFragment;

/**
 * Two tabs of DocumentListFragment, one for each share list.
 */
public class ShareTabViewPagerAdapter extends FragmentStatePagerAdapter {
	 
	CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
	int count; // Store the number of tabs
	
    public ShareTabViewPagerAdapter(FragmentManager fm, CharSequence myTitles[]) {
		super(fm);
		this.Titles = myTitles;
		// Always 2 tabs, whatever the titles' length. The titles array needs at least 2 entries or
		// getPageTitle throws.
		this.count = 2 ;
	}

	/**
	 * Returns the number of pages
	 */
	@Override
    public int getCount() {
        return count;
    }
 
    /**
     * Returns the fragment to display for that page
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
        case 0: 
        	
        	return DocumentListFragment.newInstance("friend-share", true);
        	
        // Every position other than 0 gets the "my-shared" list.
        default:
            return DocumentListFragment.newInstance("my-shared", true);
        }
    }
 
    /**
     * Returns the title of the page at that position
     */
    @Override
    public CharSequence getPageTitle(int position) {
 
        return Titles[position];
    }
}

/*
 * Single-fragment activity that picks its document list from the integer "fragment" intent extra.
 * A value of 0 or a missing extra gives the favorites list, 1 gives the shared list and 2 gives
 * the shared folder list.
 */
package bralavo.ui.activity;

import android.app.Fragment;
import android.os.Bundle;

import kotg.bralavo.ui.activity.base.KotgFragmentActivity;
import app.bralavo.ui.fragment.document.DocumentListFragment;
import app.bralavo.ui.fragment.document.FavoriteListFragment;
import app.bralavo.ui.fragment.document.SharedFolderListFragment;
import app.bralavo.ui.fragment.document.SharedListFragment;

public class KotgDocumentListFragmentActivity extends KotgFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final Fragment createFragment()
    {
        DocumentListFragment f = null;
        try
        {
            // Any other value leaves f null. An exception while reading the intent is printed and
            // also yields null, so createFragment then returns no fragment.
            switch (getIntent().getIntExtra("fragment", 0))
            {
            case 0:
                f = new FavoriteListFragment();

                break;
            case 1:
                f = new SharedListFragment();
                break;
            case 2:
                f = new SharedFolderListFragment();
                break;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return f;
    }

}

/*
 * Shows the static help and support layout under a toolbar whose home item runs the back action.
 */
package com.bralavo.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bralavo.R;

public class HelpActivity extends ActionBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmk_activity_help_support);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().a(true);
        getSupportActionBar().a();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed here by running the back action and returning true; every other item
        // goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

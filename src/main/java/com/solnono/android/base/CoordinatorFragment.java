/*
 * Turns on options-menu callbacks from construction, and each menu creation resets the action bar
 * display options to title only, which also clears the home-as-up flag that BaseActivity sets.
 */
package com.solnono.android.base;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;

public abstract class CoordinatorFragment extends BaseFragment {

    public CoordinatorFragment() {
        setHasOptionsMenu(true);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActionBarCompat().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        super.onCreateOptionsMenu(menu, inflater);
    }
}

/*
 * Turns a view click into a call to MainFragmentMine.handleLoginClick for the fragment captured by
 * create, passing the clicked view along so the fragment can act on it.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.ui.main.MainFragmentMine;


public final class MainFragmentMineClickListener implements View.OnClickListener {
    private final MainFragmentMine fragment;

    private MainFragmentMineClickListener(MainFragmentMine mainFragmentMine) {
        this.fragment = mainFragmentMine;
    }

    public static View.OnClickListener create(MainFragmentMine mainFragmentMine) {
        return new MainFragmentMineClickListener(mainFragmentMine);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // VdsAgent.onClick receives the listener and view before the fragment handles the click.
        VdsAgent.onClick(this, view);
        MainFragmentMine.handleLoginClick(this.fragment, view);
    }
}

/*
 * Click listener bound to one SchoolAdapter and one RecyclerView.ViewHolder. On each click it
 * first reports the click through VdsAgent, then forwards the adapter, the holder and the clicked
 * view to FollowedSchoolsActivity.openSchoolDetailClick.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.ui.FollowedSchoolsActivity;

public final class FollowedSchoolHolderAltClickListener implements View.OnClickListener {
    private final FollowedSchoolsActivity.SchoolAdapter adapter;
    /**
     * Keeping the holder rather than a fixed item lets the handler read the holder's current state
     * when the click happens.
     */
    private final RecyclerView.ViewHolder holder;

    private FollowedSchoolHolderAltClickListener(FollowedSchoolsActivity.SchoolAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public static View.OnClickListener create(FollowedSchoolsActivity.SchoolAdapter adapter, RecyclerView.ViewHolder holder) {
        return new FollowedSchoolHolderAltClickListener(adapter, holder);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // This runs before the forwarding call, so the click is reported even if the handler later
        // throws.
        VdsAgent.onClick(this, v);
        FollowedSchoolsActivity.openSchoolDetailClick(adapter, holder, v);
    }
}

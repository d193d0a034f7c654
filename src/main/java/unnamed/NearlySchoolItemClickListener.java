/*
 * Click listener binding a SchoolAdapter to one NearestSchools.SchoolsBean. Each click is reported
 * to VdsAgent, then the adapter, that school and the view go to
 * NearlySchoolActivity.dispatchSchoolDetail.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.net.response.NearestSchools;
import com.solnono.android.ui.NearlySchoolActivity;

public final class NearlySchoolItemClickListener implements View.OnClickListener {
    private final NearlySchoolActivity.SchoolAdapter adapter;
    /**
     * Fixed at creation, so this listener always passes the same bean, whatever row it ends up
     * attached to.
     */
    private final NearestSchools.SchoolsBean school;

    private NearlySchoolItemClickListener(NearlySchoolActivity.SchoolAdapter adapter, NearestSchools.SchoolsBean school) {
        this.adapter = adapter;
        this.school = school;
    }

    public static View.OnClickListener create(NearlySchoolActivity.SchoolAdapter adapter, NearestSchools.SchoolsBean school) {
        return new NearlySchoolItemClickListener(adapter, school);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reporting comes first, so it happens even if the handler throws.
        VdsAgent.onClick(this, v);
        NearlySchoolActivity.dispatchSchoolDetail(adapter, school, v);
    }
}

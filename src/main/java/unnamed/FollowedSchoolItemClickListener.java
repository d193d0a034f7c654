/*
 * Click listener that binds a SchoolAdapter to one FollowedSchools.SchoolsBean. Each click is
 * reported to VdsAgent, then the adapter, that school and the view go to
 * FollowedSchoolsActivity.joinGroupChatClick.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.net.response.social.FollowedSchools;
import com.solnono.android.ui.FollowedSchoolsActivity;

public final class FollowedSchoolItemClickListener implements View.OnClickListener {
    private final FollowedSchoolsActivity.SchoolAdapter adapter;
    /**
     * The school is fixed when the listener is created, so a listener reused for another row would
     * still pass this same bean.
     */
    private final FollowedSchools.SchoolsBean school;

    private FollowedSchoolItemClickListener(FollowedSchoolsActivity.SchoolAdapter adapter, FollowedSchools.SchoolsBean school) {
        this.adapter = adapter;
        this.school = school;
    }

    public static View.OnClickListener create(FollowedSchoolsActivity.SchoolAdapter adapter, FollowedSchools.SchoolsBean school) {
        return new FollowedSchoolItemClickListener(adapter, school);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reporting comes first, so it still happens if the handler throws.
        VdsAgent.onClick(this, v);
        FollowedSchoolsActivity.joinGroupChatClick(adapter, school, v);
    }
}

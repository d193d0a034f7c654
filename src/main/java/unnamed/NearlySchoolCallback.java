/*
 * Adapts ResultCallback to NearlySchoolActivity.deliverSchools by keeping the activity given to
 * create and passing it, with each NearestSchools result, to that handler.
 */
package unnamed;

import com.solnono.android.net.response.NearestSchools;
import com.solnono.android.ui.NearlySchoolActivity;

public final class NearlySchoolCallback implements ResultCallback {
    private final NearlySchoolActivity activity;

    private NearlySchoolCallback(NearlySchoolActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(NearlySchoolActivity activity) {
        return new NearlySchoolCallback(activity);
    }

    @Override
    public void call(Object arg) {
        // An argument of another non-null type fails this cast with ClassCastException.
        NearlySchoolActivity.deliverSchools(activity, (NearestSchools) arg);
    }
}

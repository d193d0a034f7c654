/*
 * Adapts ResultCallback to EduLevelChooseActivity.onEmptyResult by holding the activity given to
 * create and passing it, with the delivered argument, to that static handler.
 */
package unnamed;

import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.ui.EduLevelChooseActivity;

public final class EduLevelChooseEmptyCallback implements ResultCallback {
    private final EduLevelChooseActivity activity;

    private EduLevelChooseEmptyCallback(EduLevelChooseActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(EduLevelChooseActivity activity) {
        return new EduLevelChooseEmptyCallback(activity);
    }

    @Override
    public void call(Object arg) {
        // The argument must be an EmptyContent or null; any other type fails here with
        // ClassCastException.
        EduLevelChooseActivity.onEmptyResult(activity, (EmptyContent) arg);
    }
}

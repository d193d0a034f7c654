/*
 * Adapts ResultCallback to EduLevelChooseActivity.onPersonaResult by keeping the activity passed
 * to create and forwarding it, with each delivered argument, to that handler.
 */
package unnamed;

import com.solnono.android.net.response.account.PersonaContent;
import com.solnono.android.ui.EduLevelChooseActivity;

public final class EduLevelChoosePersonaCallback implements ResultCallback {
    private final EduLevelChooseActivity activity;

    private EduLevelChoosePersonaCallback(EduLevelChooseActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(EduLevelChooseActivity activity) {
        return new EduLevelChoosePersonaCallback(activity);
    }

    @Override
    public void call(Object arg) {
        // An argument that is not a PersonaContent, and not null, fails this cast with
        // ClassCastException.
        EduLevelChooseActivity.onPersonaResult(activity, (PersonaContent) arg);
    }
}

/*
 * Runnable that calls IntroductionActivity.handleShowContent with the activity given to create, so
 * that call can be posted or scheduled wherever a Runnable is accepted.
 */
package unnamed;

import com.solnono.android.ui.IntroductionActivity;

public final class IntroductionRunnable implements Runnable {
    private final IntroductionActivity activity;

    private IntroductionRunnable(IntroductionActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(IntroductionActivity activity) {
        return new IntroductionRunnable(activity);
    }

    @Override
    public void run() {
        IntroductionActivity.handleShowContent(activity);
    }
}

package unnamed;

import com.solnono.android.ui.IntroductionActivity$1;

/**
 * Wraps runShowOpenAppButton for the owner as a Runnable so it can be scheduled.
 */
public final class IntroductionInnerRunnableC implements Runnable {
    private final IntroductionActivity$1 owner;

    private IntroductionInnerRunnableC(IntroductionActivity$1 owner) {
        this.owner = owner;
    }

    public static Runnable create(IntroductionActivity$1 owner) {
        return new IntroductionInnerRunnableC(owner);
    }

    @Override
    public void run() {
        IntroductionActivity$1.runShowOpenAppButton(owner);
    }
}

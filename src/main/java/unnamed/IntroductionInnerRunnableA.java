package unnamed;

import com.solnono.android.ui.IntroductionActivity$1;

/**
 * Wraps runShowTipPress for the owner as a Runnable so it can be scheduled.
 */
public final class IntroductionInnerRunnableA implements Runnable {
    private final IntroductionActivity$1 owner;

    private IntroductionInnerRunnableA(IntroductionActivity$1 owner) {
        this.owner = owner;
    }

    public static Runnable create(IntroductionActivity$1 owner) {
        return new IntroductionInnerRunnableA(owner);
    }

    @Override
    public void run() {
        IntroductionActivity$1.runShowTipPress(owner);
    }
}

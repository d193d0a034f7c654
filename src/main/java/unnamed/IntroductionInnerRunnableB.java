package unnamed;

import com.solnono.android.ui.IntroductionActivity$1;

/**
 * Wraps runRevealTipPress for the owner as a Runnable so it can be scheduled.
 */
public final class IntroductionInnerRunnableB implements Runnable {
    private final IntroductionActivity$1 owner;

    private IntroductionInnerRunnableB(IntroductionActivity$1 owner) {
        this.owner = owner;
    }

    public static Runnable create(IntroductionActivity$1 owner) {
        return new IntroductionInnerRunnableB(owner);
    }

    @Override
    public void run() {
        IntroductionActivity$1.runRevealTipPress(owner);
    }
}

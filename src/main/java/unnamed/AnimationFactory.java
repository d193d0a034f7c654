package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The sideways slides of the account steps. Forward, a step enters from the right and leaves to
 * the left; reversed (going back), it enters from the left and leaves to the right.
 */
public class AnimationFactory {
    private static final long DURATION = 300;

    public static Animation createSlideAnimation(boolean enter, boolean reverse, View target, Animation.AnimationListener listener) {
        float width = target.getWidth() > 0 ? target.getWidth() : target.getResources().getDisplayMetrics().widthPixels;
        float outside = reverse ? -width : width;
        Animation animation = enter ? new TranslateAnimation(outside, 0, 0, 0) : new TranslateAnimation(0, -outside, 0, 0);
        animation.setDuration(DURATION);
        // A leaving step stays out of sight until the next step replaces it.
        animation.setFillAfter(!enter);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        return animation;
    }
}

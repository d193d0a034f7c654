/*
 * Checks that `ShareSheetAnimator.animateIn` moves a view up by the `share_translationY`
 * dimension, fades it from transparent to fully opaque, and calls its callback exactly once when
 * the panel passes the given threshold. The main looper is advanced 3 s so the animation runs to
 * the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.solnono.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The web view's share panel springing in (J50).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetAnimatorTest {

    @Test
    public void panelSpringsUpFadesInAndSignalsTheThresholdOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View panel = new View(activity);
        panel.setAlpha(0f);
        int distance = activity.getResources().getDimensionPixelSize(R.dimen.share_translationY);
        // A one-element array is used as the counter because a lambda cannot change a local `int`.
        int[] signals = {0};

        // The threshold is half the travel distance. For example, a distance of 120 px gives 60
        // px.
        new ShareSheetAnimator().animateIn(activity, panel, distance / 2, () -> signals[0]++);
        // `idleFor` moves the looper's clock forward so that timed animation frames run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The panel ends `distance` pixels above its start. A 1 px tolerance allows for float
        // rounding.
        assertEquals(-distance, panel.getTranslationY(), 1f);
        assertEquals(1f, panel.getAlpha(), 0f);
        assertEquals(1, signals[0]);
    }
}

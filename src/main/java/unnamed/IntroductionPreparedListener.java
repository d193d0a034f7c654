/*
 * Adapts MediaPlayer.OnPreparedListener to IntroductionActivity.handlePrepared. It passes on the
 * activity given to create together with the MediaPlayer that has finished preparing.
 */
package unnamed;

import android.media.MediaPlayer;

import com.solnono.android.ui.IntroductionActivity;

public final class IntroductionPreparedListener implements MediaPlayer.OnPreparedListener {
    private final IntroductionActivity activity;

    private IntroductionPreparedListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    public static MediaPlayer.OnPreparedListener create(IntroductionActivity activity) {
        return new IntroductionPreparedListener(activity);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The prepared player is passed through unchanged, so the handler acts on the same
        // MediaPlayer instance that raised the callback.
        IntroductionActivity.handlePrepared(activity, mp);
    }
}

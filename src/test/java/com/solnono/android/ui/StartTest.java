/*
 * Drives the app's opening screens under Robolectric: the timed splash routing, the staged
 * introduction video, the skip button and the main screen's tab bar. Each test builds its
 * activity, advances the main looper's clock, and checks which activity was started next through
 * the started() helper. The introduction test also pumps the main looper in real time through
 * await(), because part of that screen's timing runs on its own thread. The splash test shows that
 * the first run leaves state behind that routes a later splash to the main screen.
 */
package com.solnono.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.VideoView;

import com.solnono.android.MainActivity;
import com.solnono.android.R;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.main.MainTab;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: splash routing, the introduction and the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Reads the class name of the next activity that the given activity started, or null if there
     * is none.
     */
    private static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // start or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashShowsIntroductionOnFirstRunThenMain() {
        // setup() takes the activity through create, start and resume before the clock is moved.
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After 1000 ms of looper time nothing has been started yet, so the splash delay is longer
        // than that.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(started(first));
        // A further 111 ms (1111 ms in total) is enough for the delayed routing to run.
        ShadowLooper.idleMainLooper(111, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(IntroductionActivity.class.getName(), started(first));
        assertTrue(first.isFinishing());

        // A second splash in the same test goes straight to the main screen: the first run's visit
        // to the introduction is remembered.
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1111, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), started(second));
    }

    /** Waits (real time) for the intro's timer thread, running what it posts to the main thread. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Gives up after 60 rounds of 50 ms, about three seconds, without failing; the assertion
        // that follows reports the failure instead.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // idle() runs what the timer thread posted to the main looper without moving the
            // looper's clock.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void introductionPausesAtEachStageAndOpensTheApp() throws Exception {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        VideoView videoView = intro.findViewById(R.id.videoView);
        View tipPress = intro.findViewById(R.id.tipPress);
        View openApp = intro.findViewById(R.id.btnOpenApp);
        // The player is made by the test and handed to the VideoView's prepared listener, so the
        // activity pauses and resumes this same object and isPlaying() can be checked on it.
        MediaPlayer player = new MediaPlayer();
        // Registers a 9000 ms clip for the data source "introduction"; without this media info the
        // shadow player cannot take that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("introduction"), new ShadowMediaPlayer.MediaInfo(9000, 0));
        player.setDataSource("introduction");
        // The state is forced to PREPARED so that the start() and pause() calls the screen makes
        // are accepted.
        shadowOf(player).setState(ShadowMediaPlayer.State.PREPARED);
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        shadowOf(Looper.getMainLooper()).idle();
        // Preparing the video is what shows the content layer.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.layoutContent).getVisibility());

        // Moving the clock 3100 ms reaches the first pause point; await then waits for the tip the
        // timer thread shows there.
        ShadowLooper.idleMainLooper(3100, java.util.concurrent.TimeUnit.MILLISECONDS);
        await(() -> tipPress.getVisibility() == View.VISIBLE);
        assertFalse(player.isPlaying());
        // Tapping the tip resumes playback and makes the tip unclickable until the next stage.
        tipPress.performClick();
        assertTrue(player.isPlaying());
        assertFalse(tipPress.isClickable());

        // Another 2500 ms reaches the second stage, where the tip becomes clickable again and
        // playback stops.
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        await(tipPress::isClickable);
        assertFalse(player.isPlaying());
        tipPress.performClick();
        // After the last tap, 2000 ms more brings up the open-app button and removes the tip.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        await(() -> openApp.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tipPress.getVisibility());
        openApp.performClick();
        assertEquals(MainActivity.class.getName(), started(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skippingTheIntroductionOpensOnlyTheMainScreen() {
        // Skipping needs no prepared video; the pass button works straight after setup.
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        intro.findViewById(R.id.pass).performClick();
        assertEquals(MainActivity.class.getName(), started(intro));
        // This second read returns null, which shows that skipping started exactly one activity.
        assertNull(started(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void mainTabsSwitchByTapAndByBroadcast() {
        // Frames come with the clock, so the home tab's spinner does not keep the looper busy.
        ShadowChoreographer.setPaused(true);
        // The home tab is checked as soon as the main screen is set up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.rbTabHome)).isChecked());
        main.findViewById(R.id.rbTabDiscover).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.rbTabDiscover)).isChecked());

        // The switch goes through a broadcast rather than a tap, so it is delivered on a later
        // looper pass.
        BroadCastUtil.switchTab(main, MainTab.Mine);
        // Five 20 ms steps move the clock 100 ms, enough for a paused frame to come and the
        // broadcast to be handled.
        for (int i = 0; i < 5; i++) {
            // With frames paused, the broadcast waits for the next frame, which comes with the clock.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // Checking Mine also unchecks Discover, so only one tab stays checked.
        assertTrue(((RadioButton) main.findViewById(R.id.rbTabMine)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.rbTabDiscover)).isChecked());
    }
}

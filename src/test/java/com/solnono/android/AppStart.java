/*
 * Runs the app's launch path once under Robolectric and reports what the first real screen shows.
 * start() brings up BackendServer and drives WelcomeActivity until it fires its next Intent. It
 * builds the screen that Intent names and hands any VideoView a player that is already prepared.
 * It then prints the visible texts through printTexts and renders the decor view to a PNG.
 * BackendServer is started before any activity is built and stopped after the file is written.
 */
package com.solnono.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.solnono.android.ui.WelcomeActivity;
import com.solnono.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start command (README): starts the backend stand-in, launches the app's launcher activity
 * under Robolectric, follows the splash to the screen it opens, prints that screen's visible
 * texts and saves it as target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Prints whatever start() returns, before WelcomeActivity's setup makes its start-up
        // calls.
        System.out.println("Backend: " + BackendServer.start());
        // setup() takes the activity through create, start and resume, so anything it posts or
        // delays is already queued.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1111, TimeUnit.MILLISECONDS);
        // Null if the welcome screen started nothing within that clock time; the next line then
        // ends the run with a NullPointerException.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Loads whichever class the Intent's component names; asSubclass throws ClassCastException
        // if it is not an Activity.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the Intent keeps any extras the welcome screen put in it.
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // Runs what is already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Only screens whose layout contains R.id.videoView take the branch below.
        VideoView video = activity.findViewById(R.id.videoView);
        if (video != null) {
            // The device's player reports the video ready; Robolectric plays no media itself.
            MediaPlayer player = new MediaPlayer();
            // Registers a 9000 ms duration with no preparation delay for "introduction"; this
            // comes before setDataSource so the shadow knows that source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("introduction"), new ShadowMediaPlayer.MediaInfo(9000, 0));
            player.setDataSource("introduction");
            // Marks the player prepared without calling prepare().
            shadowOf(player).setState(ShadowMediaPlayer.State.PREPARED);
            // Calls the listener the screen gave its VideoView directly, as a device would once
            // the video is ready.
            shadowOf(video).getOnPreparedListener().onPrepared(player);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + screen.getSimpleName());
        printTexts(root);
        // At xhdpi's 2x density the configured 360x640 dp is 720x1280 px; EXACTLY forces that size
        // whatever the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // Without measure and layout the root would draw at zero size.
        root.layout(0, 0, 720, 1280);
        // At 4 bytes per pixel, 720 x 1280 x 4 = 3,686,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; if target does not exist, FileOutputStream throws
        // FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        BackendServer.stop();
    }

    private static void printTexts(View view) {
        // Returning here also skips every descendant, so a VISIBLE child of a GONE parent is not
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels print too; views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Visits children in index order, depth first, giving layout order; every depth gets
            // the same two-space indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

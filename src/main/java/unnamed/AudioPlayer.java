/*
 * An eager singleton owning at most one MediaPlayer. play releases the previous player, prepares
 * the new one synchronously and starts it; stop releases the player and forgets it.
 */
package unnamed;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice message at a time; starting another stops the one playing.
 */
public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();

    private MediaPlayer player;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void play(String path) {
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            // When playback finishes, the player releases itself.
            player.setOnCompletionListener(mp -> stop());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            AppLog.error("AudioPlayer", e);
            // A failed setup releases the half-built player, so the next play starts from nothing.
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

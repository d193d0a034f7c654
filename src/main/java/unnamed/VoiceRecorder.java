package unnamed;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.solnono.android.im.timchat.utils.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice message at a time into a new file of the chat folder.
 */
public class VoiceRecorder {
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long duration;

    public void startRecording() {
        File file = FileUtil.createFile(FileUtil.FileType.VOICE);
        filePath = file == null ? null : file.getPath();
        startTime = SystemClock.elapsedRealtime();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            AppLog.error("VoiceRecorder", e);
            release();
        }
    }

    public void stopRecording() {
        duration = 0;
        if (recorder != null) {
            try {
                recorder.stop();
                duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
            } catch (RuntimeException e) {
                // stopped too soon after start: nothing was recorded
            }
            release();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /** Length of the last recording in whole seconds; 0 when nothing was recorded. */
    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }
}

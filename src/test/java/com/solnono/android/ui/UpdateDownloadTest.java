/*
 * Exercises the update download under Robolectric, with BackendServer serving a seeded 50,000-byte
 * package over HTTP. startUpdate()/start() run DService on an intent carrying url, title, desc and
 * md5. Completion is then observed three ways: the installer intent the app starts, the
 * DOWNLOAD_COMPLETE broadcasts the shadow application records, and the bytes of the saved file.
 * The checksum-mismatch path is followed through Md5VerifyFailedActivity and its dialog back into
 * a second DService run. A last test seeds DownloadStore by hand to check how DownloadManager
 * resumes a partial file with Range. setUp prepares storage, permissions, disk stats and
 * FileProvider's cache before each test, and tearDown stops the server.
 */
package com.solnono.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import unnamed.CommonAlertDialog;
import unnamed.DownloadInfo;
import unnamed.DownloadListener;
import unnamed.DownloadManager;
import unnamed.DownloadStore;
import unnamed.FileUtils;

/**
 * The update package: DService downloads it through DownloadManager, resumes with Range, checks
 * its MD5 and opens the installer or the retry dialog. The backend stand-in serves the files.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    /**
     * The action that completion broadcasts carry; completions() keeps only broadcasts with this
     * action.
     */
    private static final String COMPLETE = "com.solmero.downloader.intent.action.DOWNLOAD_COMPLETE";

    /**
     * Filled from Random(7) in setUp, so every test serves and checks the same bytes.
     */
    private final byte[] apk = new byte[50_000];
    /**
     * The server's base address followed by the path putFile returned for update.apk.
     */
    private String url;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fixed seed keeps the package, and therefore its MD5, the same on every run.
        new Random(7).nextBytes(apk);
        // Putting update.apk again later swaps the bytes behind the same url, which the mismatch
        // test relies on.
        url = BackendServer.start() + BackendServer.state().putFile("update.apk", apk);
        app = RuntimeEnvironment.getApplication();
        // Marks external storage as mounted, so the app's download directory under
        // getExternalFilesDir can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers 1,000,000 total, free and available blocks for "/", so a free-space query on
        // that path reports room for the 50,000-byte package.
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
        // FileProvider keeps an authority's roots for the process, but every test has its own files dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is reached by reflection and emptied before each
        // test.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Formats a digest as 32 lowercase hex digits.
     */
    private static String md5(byte[] bytes) throws Exception {
        // BigInteger(1, …) reads the digest as positive, and %032x pads it, so a digest that
        // starts with 0x0f keeps its leading "0f" instead of losing the zero.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /**
     * Waits up to 200 rounds of 25 ms, about five seconds, for the download thread, idling the
     * main looper between rounds. Unlike StartTest's helper it asserts the condition at the end.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Starts an update for the test's url; the md5 extra is the checksum the downloaded file must
     * match.
     */
    private DService startUpdate(String md5) {
        return start(new Intent(app, DService.class).putExtra("url", url).putExtra("title", "更新")
                .putExtra("desc", "新版本").putExtra("md5", md5));
    }

    private static DService start(Intent intent) {
        // create() runs only onCreate, so onStartCommand is called directly with flags 0 and start
        // id 1 to hand the intent over.
        DService service = Robolectric.buildService(DService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    /**
     * Broadcasts stay recorded on the shadow application, so each call re-reads every completion
     * sent so far in the test.
     */
    private List<Intent> completions() {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> COMPLETE.equals(i.getAction())).collect(Collectors.toList());
    }

    @Test
    public void goodPackageOpensTheInstallerAndIsAnnouncedOnce() throws Exception {
        DService service = startUpdate(md5(apk));
        // peek leaves the intent in place, so the next line can still take it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The service stops itself after the package has been checked.
        assertTrue(shadowOf(service).isStoppedBySelf());
        List<Intent> done = completions();
        // Exactly one completion broadcast shows that the finished download is announced only
        // once.
        assertEquals(1, done.size());
        // The broadcast carries the saved file's path, and that file must hold exactly the served
        // bytes.
        File file = new File(done.get(0).getStringExtra("extra_file_path"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Downloading creates a notification channel with the id "download".
        assertNotNull(((NotificationManager) app.getSystemService(NotificationManager.class)).getNotificationChannel("download"));
        // Checks that FileUtils.computeStringMd5 formats a digest the same way as this test's
        // md5() helper.
        assertEquals(md5(new byte[0]), FileUtils.computeStringMd5(""));
    }

    @Test
    public void md5MismatchOpensTheWarningWhoseOkDownloadsAgain() throws Exception {
        byte[] broken = apk.clone();
        // Flips the lowest bit of byte 100, so the length stays 50,000 but the MD5 no longer
        // matches the expected one.
        broken[100] ^= 1;
        BackendServer.state().putFile("update.apk", broken);
        startUpdate(md5(apk));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent warning = shadowOf(app).getNextStartedActivity();
        // A mismatch starts the warning screen instead of the installer and sends no completion
        // broadcast.
        assertEquals(Md5VerifyFailedActivity.class.getName(), warning.getComponent().getClassName());
        assertEquals(0, completions().size());
        // the failed download's notification stays
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).size());

        // The warning is built from the intent DService started, so it holds the extras the retry
        // needs.
        Md5VerifyFailedActivity activity = Robolectric.buildActivity(Md5VerifyFailedActivity.class, warning).setup().get();
        CommonAlertDialog dialog = (CommonAlertDialog) ShadowDialog.getLatestDialog();
        // The positive button restarts DService and closes the warning.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent again = shadowOf(activity).getNextStartedService();
        assertEquals(DService.class.getName(), again.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the server has the whole package now: the retry downloads it again and opens the installer
        BackendServer.state().putFile("update.apk", apk);
        // The server now serves the good bytes again, so the retry passes the check; the total
        // stays at one broadcast because the failed run sent none.
        start(again);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, completions().size());
        assertArrayEquals(apk, Files.readAllBytes(new File(completions().get(0).getStringExtra("extra_file_path")).toPath()));
    }

    @Test
    public void warningSaysWhyAndCancelLeavesWithoutDownloading() {
        // The md5 extra only needs to be present here; cancelling never downloads, so its value is
        // not checked against anything.
        Intent warning = new Intent(app, Md5VerifyFailedActivity.class).putExtra("url", url).putExtra("md5", "0");
        Md5VerifyFailedActivity activity = Robolectric.buildActivity(Md5VerifyFailedActivity.class, warning).setup().get();
        CommonAlertDialog dialog = (CommonAlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's title and message texts are checked in the app's own language.
        assertEquals("警告", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("安装包未通过认证，请重新下载！", ((TextView) dialog.findViewById(R.id.txtContent)).getText().toString());
        // Cancel starts no service and still closes the warning screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(activity).getNextStartedService());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedDownloadResumesFromItsSavedSizeAndIsAnnouncedOnce() throws Exception {
        // a saved download whose partial file is gone
        File gone = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "other.apk");
        // Task 41 records 20,000 bytes done, but its file was never written; it is saved first, so
        // it ends up as the only record left in the store.
        DownloadInfo other = new DownloadInfo();
        other.setTaskId("41");
        other.setUrl(url);
        other.setFilePath(gone.getPath());
        other.setFileSize(apk.length);
        other.setDownloadSize(20_000);
        new DownloadStore(app).save(other);
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "partial.apk");
        file.getParentFile().mkdirs();
        // 20000 bytes on disk (zeros here, so a download from byte 0 would show)
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(new byte[20_000]);
        }
        // Task 42 matches its file: 20,000 bytes saved of a 50,000-byte package.
        DownloadInfo saved = new DownloadInfo();
        saved.setTaskId("42");
        saved.setUrl(url);
        saved.setFilePath(file.getPath());
        saved.setFileName(file.getName());
        saved.setFileSize(apk.length);
        saved.setDownloadSize(20_000);
        new DownloadStore(app).save(saved);

        DownloadManager manager = new DownloadManager(app);
        // A one-element array lets the anonymous listener count successes; the await waits for
        // exactly one.
        final int[] finished = new int[1];
        manager.setTaskListener("42", new DownloadListener() {
            @Override public void onStart(DownloadInfo info) { }
            @Override public void onProgress(DownloadInfo info, int percent) { }
            @Override public void onPause(DownloadInfo info) { }
            @Override public void onFailure(DownloadInfo info) { }
            @Override public void onSuccess(DownloadInfo info) {
                finished[0]++;
            }
        });
        manager.startTask("42");
        await(() -> finished[0] == 1);

        assertEquals(1, completions().size());
        // The broadcast names the task that finished, so it belongs to task 42 and not task 41.
        assertEquals("42", completions().get(0).getStringExtra("extra_download_id"));
        byte[] expected = apk.clone();
        // The expected file is the package with its first 20,000 bytes zeroed. A download from
        // byte 0 would have overwritten the zeros and failed this comparison.
        Arrays.fill(expected, 0, 20_000, (byte) 0);
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        // Only task 41 remains, so the record of a finished task is removed from the store.
        assertEquals("41", new DownloadStore(app).queryAll().get(0).getTaskId());
        assertEquals(1, new DownloadStore(app).queryAll().size());

        // without its file the saved size counts for nothing: it starts again at byte 0
        manager.startTask("41");
        // The second completion comes from task 41, whose missing file makes it fetch all 50,000
        // bytes.
        await(() -> completions().size() == 2);
        assertArrayEquals(apk, Files.readAllBytes(gone.toPath()));
    }
}

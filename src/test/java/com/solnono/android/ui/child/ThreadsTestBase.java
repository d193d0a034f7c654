package com.solnono.android.ui.child;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lidong.photopicker.PhotoPreviewActivity;
import com.solnono.android.common.util.LoginType;
import com.solnono.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.EventBus;
import unnamed.NetworkClients;
import unnamed.Subscribe;

/**
 * The backend stand-in per test, a signed-in user, photos on the device and the comment_success
 * events the one bus delivers.
 */
public abstract class ThreadsTestBase {
    protected String base;
    protected final Listener listener = new Listener();

    @Before
    public void startBackend() throws Exception {
        base = BackendServer.start();
        EventBus.register(listener);
        // Frames only as the clock moves, so the loading spinner's endless animation lets it idle.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @After
    public void stopBackend() {
        EventBus.unregister(listener);
        BackendServer.stop();
    }

    protected static void signIn(String phone) throws Exception {
        AccountManager.getInstance().saveLogin(LoginType.NormalLoggedIn, NetworkClients.getRetrofit()
                .create(AccountApi.class).login(phone, "abc123", null, null).execute().body().getBody());
    }

    /** Posts a form as the signed-in user and returns the answer's text. */
    protected String postForm(String path, String field, String value) throws Exception {
        return NetworkClients.getHttpClient().newCall(new Request.Builder().url(base + path)
                .post(new FormBody.Builder().add(field, value).build()).build()).execute().body().string();
    }

    /** Runs the main looper (and its clock) until the condition holds (network calls answer on OkHttp's threads). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A page or endpoint of the backend, as text, with the signed-in user's cookies. */
    protected String get(String path) throws Exception {
        return NetworkClients.getHttpClient().newCall(new Request.Builder().url(base + path).build())
                .execute().body().string();
    }

    /** Posts JSON as the signed-in user and returns the answer's text. */
    protected String postJson(String path, String json) throws Exception {
        return NetworkClients.getHttpClient().newCall(new Request.Builder().url(base + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
    }

    /** The id a stand-in answer such as {"content":{"rid":3}} carries. */
    protected static String rid(String answer) {
        return answer.replaceAll(".*\"rid\":(\\d+).*", "$1");
    }

    /** Puts photos on the device, listed by MediaStore, readable by the picker. */
    protected static List<String> devicePhotos(int count) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(app.getFilesDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getPath());
        }
        DeviceImages.paths = paths;
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        return paths;
    }

    /** A view of a stand-in screen's root: the picker's done button (0) and grid (1), the preview's bar (0). */
    protected static View child(Activity activity, int index) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    /** Taps the photo at position in the screen's grid, deletes it in the preview and goes back. */
    protected static void deleteInPreview(Activity screen, GridView grid, int position) {
        grid.performItemClick(null, position, position);
        Intent started = shadowOf(screen).getNextStartedActivity();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, started).setup().get();
        ((ViewGroup) child(preview, 0)).getChildAt(1).performClick();
        preview.onBackPressed();
        returnResult(preview, screen, started);
    }

    /** The result an activity started by started finished with, handed to the screen that started it. */
    protected static void returnResult(Activity from, Activity to, Intent started) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Records the actions of the Intents posted on the bus. */
    public static class Listener {
        public final List<String> events = new ArrayList<>();

        @Subscribe
        public void onEvent(Intent intent) {
            events.add(intent.getAction());
        }
    }

    /** The device's image store: one row per photo path. */
    public static class DeviceImages extends ContentProvider {
        static List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

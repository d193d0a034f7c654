/*
 * Runs as a started service. Each start command queues one download with a single DownloadManager
 * and attaches a listener keyed by the id that enqueue returns. Only the end of the download
 * matters: success hands the file to the system installer through a FileProvider URI, and failure
 * may open the retry screen. Either way the service then stops itself.
 */
package com.solnono.android.ui;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import java.io.File;

import unnamed.DownloadInfo;
import unnamed.DownloadListener;
import unnamed.DownloadManager;
import unnamed.DownloadRequest;

/**
 * Downloads the app's install package (extras url, title, desc, md5) with a progress
 * notification. The download checks the file against md5; a good package opens the installer, a
 * package that fails the check opens Md5VerifyFailedActivity, which can start this service again.
 */
public class DService extends Service {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Created on the first start command and reused after that, so repeated starts share one
     * manager.
     */
    private DownloadManager downloadManager;

    /**
     * Returning null means clients can only start the service, not bind to it.
     */
    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(this);
        }
        final String url = intent.getStringExtra("url");
        final String title = intent.getStringExtra("title");
        final String desc = intent.getStringExtra("desc");
        final String md5 = intent.getStringExtra("md5");
        // url is required: it is dereferenced below for its hash, so a missing extra fails here.
        Uri uri = Uri.parse(url);
        // The app's own download folder on external storage.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), uri.getLastPathSegment());
        // The task id is the URL's hash as a string, so the same URL always gives the same id. The
        // file name is the URL's last path segment; for example ".../app.apk" is saved as app.apk.
        DownloadRequest request = new DownloadRequest(String.valueOf(url.hashCode()), uri, file.getName())
                .setFilePath(file.getPath()).setTitle(title).setDescription(desc).setMd5(md5).setMimeType(APK_TYPE).setVisible(true);
        // The listener is attached by the id that enqueue returns.
        String id = downloadManager.enqueue(request);
        downloadManager.setTaskListener(id, new DownloadListener() {
            // Start, progress and pause are left empty; the service acts only when the download
            // ends.
            @Override public void onStart(DownloadInfo info) {
            }

            @Override public void onProgress(DownloadInfo info, int percent) {
            }

            @Override public void onPause(DownloadInfo info) {
            }

            // Given the check below, 512 of 1024 bytes, or a size of 0 when the size is unknown,
            // skips the retry screen and just stops.
            @Override public void onFailure(DownloadInfo info) {
                // A file that arrived whole can only have failed its MD5 check.
                if (info.getFileSize() > 0 && info.getDownloadSize() == info.getFileSize()) {
                    Intent retry = new Intent(DService.this, Md5VerifyFailedActivity.class);
                    retry.putExtra("url", url);
                    retry.putExtra("md5", md5);
                    retry.putExtra("title", title);
                    retry.putExtra("desc", desc);
                    // A service context has no task of its own, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    retry.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(retry);
                }
                // Runs whether or not the retry screen opened; a retry from that screen starts the
                // service afresh.
                stopSelf();
            }

            @Override public void onSuccess(DownloadInfo info) {
                // The authority must match the provider registered as package name plus
                // ".fileprovider"; a path outside that provider's configured paths makes
                // getUriForFile throw IllegalArgumentException.
                Uri apk = FileProvider.getUriForFile(DService.this, getPackageName() + ".fileprovider", new File(info.getFilePath()));
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apk, APK_TYPE);
                // The read grant lets the installer open the content URI; without it the installer
                // can't read the file.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
                stopSelf();
            }
        });
        // START_NOT_STICKY keeps the system from re-creating the service with a null intent after
        // its process is killed, which would break the extras read above.
        return START_NOT_STICKY;
    }
}

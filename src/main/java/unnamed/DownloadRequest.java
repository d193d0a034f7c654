package unnamed;

import android.net.Uri;

/**
 * What DownloadManager.enqueue downloads: the task id, the address, the file name and what the
 * notification shows. The setters return this, so a request is built in one expression.
 */
public class DownloadRequest {
    private final String id;
    private final Uri uri;
    private final String fileName;
    /** Null: the file goes into DownloadManager.DOWNLOAD_DIR under its file name. */
    private String filePath;
    private String title;
    private String description;
    private String mimeType;
    private String md5;
    private boolean visible;

    public DownloadRequest(String id, Uri uri, String fileName) {
        this.id = id;
        this.uri = uri;
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public DownloadRequest setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DownloadRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public DownloadRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    public DownloadRequest setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /**
     * The digest the finished file must match; none skips the check.
     */
    public String getMd5() {
        return md5;
    }

    public DownloadRequest setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    /**
     * True shows the download's progress as a notification.
     */
    public boolean isVisible() {
        return visible;
    }

    public DownloadRequest setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }
}

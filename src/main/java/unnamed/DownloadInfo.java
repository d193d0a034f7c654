package unnamed;

import android.text.TextUtils;

/**
 * One download's record, as DownloadStore keeps it in the "downloadinfo" table. DownloadManager
 * names its fields id, totalBytes, currentBytes, title, description and visibility; DownloadTask and
 * the table name the same fields taskId, fileSize, downloadSize, notificationTitle,
 * notificationDesc and showNotification (1 = show).
 */
public class DownloadInfo {
    private String taskId;
    private String url;
    private String filePath;
    private String fileName;
    private long fileSize;
    private long downloadSize;
    private String md5;
    private String notificationTitle;
    private String notificationDesc;
    private int showNotification;
    private String mimeType;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getId() {
        return taskId;
    }

    public void setId(String id) {
        this.taskId = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setTotalBytes(long totalBytes) {
        this.fileSize = totalBytes;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setCurrentBytes(long currentBytes) {
        this.downloadSize = currentBytes;
    }

    /**
     * Whole percent of the file written so far; 0 while the size is unknown.
     */
    public int getProgress() {
        return fileSize > 0 ? (int) (downloadSize * 100 / fileSize) : 0;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * The file is checked against its MD5 only when one was given.
     */
    public boolean needsMd5Check() {
        return !TextUtils.isEmpty(md5);
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setTitle(String title) {
        this.notificationTitle = title;
    }

    public String getNotificationDesc() {
        return notificationDesc;
    }

    public void setNotificationDesc(String notificationDesc) {
        this.notificationDesc = notificationDesc;
    }

    public void setDescription(String description) {
        this.notificationDesc = description;
    }

    public int getShowNotification() {
        return showNotification;
    }

    public void setShowNotification(int showNotification) {
        this.showNotification = showNotification;
    }

    public void setVisibility(int visibility) {
        this.showNotification = visibility;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}

/*
 * Persists DownloadInfo records in DownloadDbHelper's "downloadinfo" table, keyed by task id. save
 * writes one row by updating or else inserting, delete removes the task's rows, and queryAll reads
 * every row back ordered by _id. All three methods are synchronized on the store, so calls on one
 * instance do not interleave. Sizes go in as decimal text through String.valueOf and come back
 * through Long.parseLong.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The download records in the "downloadinfo" table of DownloadDbHelper, one row per task id.
 * Sizes are kept as text, as the table declares them.
 */
public class DownloadStore {
    private static final String TABLE = "downloadinfo";

    private final DownloadDbHelper helper;

    public DownloadStore(Context context) {
        helper = new DownloadDbHelper(context);
    }

    /**
     * Updates the task's row, or inserts one when the task has none yet.
     */
    public synchronized void save(DownloadInfo info) {
        // Column names follow the table (taskID, downLoadSize, isShowNotification), not
        // DownloadInfo's getter names, so a renamed column must be changed both here and in
        // queryAll.
        ContentValues values = new ContentValues();
        values.put("taskID", info.getTaskId());
        values.put("url", info.getUrl());
        values.put("filePath", info.getFilePath());
        values.put("fileName", info.getFileName());
        values.put("fileSize", String.valueOf(info.getFileSize()));
        values.put("md5", info.getMd5());
        values.put("downLoadSize", String.valueOf(info.getDownloadSize()));
        values.put("notificationTitle", info.getNotificationTitle());
        values.put("notificationDesc", info.getNotificationDesc());
        values.put("isShowNotification", info.getShowNotification());
        SQLiteDatabase db = helper.getWritableDatabase();
        // The update runs first, and zero affected rows means the task has no row yet, so the
        // insert follows. While only save writes the table, this keeps one row per task id.
        if (db.update(TABLE, values, "taskID = ?", new String[]{info.getTaskId()}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public synchronized void delete(String taskId) {
        helper.getWritableDatabase().delete(TABLE, "taskID = ?", new String[]{taskId});
    }

    public synchronized ArrayList<DownloadInfo> queryAll() {
        ArrayList<DownloadInfo> result = new ArrayList<DownloadInfo>();
        // Null columns select all of them, and ordering by _id returns the rows in table order.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setTaskId(cursor.getString(cursor.getColumnIndexOrThrow("taskID")));
                info.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                info.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
                info.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
                // A stored size must be numeric text: save writes 1048576 as "1048576", which
                // parses back to the same long. A null or non-numeric cell makes Long.parseLong
                // throw, which aborts the whole query.
                info.setFileSize(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("fileSize"))));
                info.setMd5(cursor.getString(cursor.getColumnIndexOrThrow("md5")));
                info.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("downLoadSize"))));
                info.setNotificationTitle(cursor.getString(cursor.getColumnIndexOrThrow("notificationTitle")));
                info.setNotificationDesc(cursor.getString(cursor.getColumnIndexOrThrow("notificationDesc")));
                info.setShowNotification(cursor.getInt(cursor.getColumnIndexOrThrow("isShowNotification")));
                result.add(info);
            }
        } finally {
            // The finally block closes the cursor even when a parse in the loop throws.
            cursor.close();
        }
        return result;
    }
}

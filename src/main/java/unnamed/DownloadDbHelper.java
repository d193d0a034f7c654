/*
 * Opens the SQLite database named by DB_NAME at schema version 1 and, when the database file is
 * first created, builds the downloadinfo table, with one row per saved download holding its URL,
 * target path, sizes, MD5 and notification settings. onOpen only defers to the base class.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Define data base.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
	
    private final static String DB_NAME = "downloader";
    
    /**
     * Raising this number is what makes SQLiteOpenHelper call onUpgrade on an existing database.
     */
    private final static int VERSION = 1;

    public DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
        // Sizes are stored in TEXT columns, and IF NOT EXISTS keeps the statement from failing if
        // the table is already present.
        String strCreateSql = "CREATE TABLE IF NOT EXISTS downloadinfo " +
                              "(_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                              "_count INTEGER, " +
                              "taskID INTEGER, " +
                              "url TEXT, " +
                              "filePath TEXT, " +
                              "fileName TEXT, " +
                              "fileSize TEXT, " +
                              "md5 TEXT, " +
                              "downLoadSize TEXT, " +
                              "notificationTitle TEXT, " +
                              "notificationDesc TEXT, " +
                              "isShowNotification INTEGER " +
                              ")";
        
        db.execSQL(strCreateSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db){
        super.onOpen(db);
    }
}

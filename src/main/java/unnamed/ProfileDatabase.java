package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ProfileDatabase {
    private ProfileDatabaseHelper helper;
    private SQLiteDatabase database;

    public ProfileDatabase(Context context) {
        this.helper = new ProfileDatabaseHelper(context);
    }

    public void openWritableDatabase() {
        this.database = this.helper.getWritableDatabase();
    }

    public void openReadableDatabase() {
        this.database = this.helper.getReadableDatabase();
    }

    public void close() {
        this.helper.close();
    }

    /**
     * Upsert keyed on IDENTIFIER. Synchronized so no other call on this instance can write between
     * the lookup and the insert or update.
     */
    public synchronized void saveProfile(Profile profile) {
        if (this.findProfile(profile.getIdentifier()) == null) {
            this.insertProfile(profile);
        } else {
            this.updateProfile(profile);
        }

        // Listeners on this key are notified after both the insert and the update path.
        DatabaseChangeNotifier.notifyChanged("__hs__db_profiles");
    }

    public synchronized void insertProfile(Profile profile) {
        // Every call opens and closes its own connection, so the database field is only usable
        // inside one call.
        this.openWritableDatabase();
        ContentValues values = this.toContentValues(profile);
        this.database.insert("profiles", null, values);
        this.close();
    }

    public synchronized void updateProfile(Profile profile) {
        this.openWritableDatabase();
        ContentValues values = this.toContentValues(profile);
        this.database.update("profiles", values, "IDENTIFIER = ?", new String[]{String.valueOf(profile.getIdentifier())});
        this.close();
    }

    public synchronized Profile findProfile(String identifier) {
        this.openReadableDatabase();
        // String.valueOf turns a null identifier into the text "null", so the query never gets a
        // null argument.
        Cursor cursor = this.database.query("profiles", null, "IDENTIFIER = ?", new String[]{String.valueOf(identifier)}, null, null, null);
        Profile profile = null;
        // Only the first matching row is read. With no match, the result is null.
        if (cursor.moveToFirst()) {
            profile = readProfile(cursor);
        }
        cursor.close();
        this.close();
        return profile;
    }

    // Falls back to the lower-case column name when the upper-case one is not found.
    private static int getIdentifierColumnIndex(Cursor cursor) {
        int index = cursor.getColumnIndex("IDENTIFIER");
        return (index == -1) ? cursor.getColumnIndex("IDENTIFIER".toLowerCase()) : index;
    }

    private Profile readProfile(Cursor cursor) {
        Profile profile = new Profile(cursor.getString(getIdentifierColumnIndex(cursor)));
        profile.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        profile.setProfileId(cursor.getString(cursor.getColumnIndex("profile_id")));
        profile.setName(cursor.getString(cursor.getColumnIndex("name")));
        profile.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        profile.setSalt(cursor.getString(cursor.getColumnIndex("salt")));
        profile.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        profile.setDid(cursor.getString(cursor.getColumnIndex("did")));
        return profile;
    }

    private ContentValues toContentValues(Profile profile) {
        ContentValues values = new ContentValues();
        // _id is never written, so SQLite assigns it on insert and an update leaves it unchanged.
        values.put("IDENTIFIER", profile.getIdentifier());
        values.put("profile_id", profile.getProfileId());
        values.put("name", profile.getName());
        values.put("email", profile.getEmail());
        values.put("salt", profile.getSalt());
        values.put("uid", profile.getUid());
        values.put("did", profile.getDid());
        return values;
    }
}

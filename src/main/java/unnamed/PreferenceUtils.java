/*
 * Wraps Android SharedPreferences lookups and keeps Serializable objects in the private
 * preferences file "objects", apart from other settings. Each object is stored as Base64 text of
 * its Java serialization bytes. putObject serializes and stores a value, getObject decodes and
 * deserializes it, and removeObject deletes the key; put, get and getValue only forward to these.
 * A failure in either direction is logged through AppLog and swallowed, so the caller sees nothing
 * written or a null read.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences access, and a store of Serializable objects kept in their own file.
 */
public class PreferenceUtils {
    /**
     * Name of the preferences file that holds only serialized objects, so their keys cannot clash
     * with ordinary settings.
     */
    private static final String OBJECTS = "objects";

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return getSharedPreferences(context, name);
    }

    /**
     * Takes its context from AppContext rather than from the caller.
     */
    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    /**
     * Stores a Serializable value; null removes the key.
     */
    public static void putObject(Context context, String key, Object value) {
        if (value == null) {
            removeObject(context, key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffered bytes into the array; reading
            // toByteArray before this could give truncated data.
            out.close();
            // NO_WRAP keeps the Base64 text on one line, and getObject must decode with the same
            // flag; apply writes to disk asynchronously.
            getSharedPreferences(context, OBJECTS).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // A value that is not Serializable throws NotSerializableException and ends here, so
            // nothing is stored for the key.
            AppLog.logException(e);
        }
    }

    public static void put(Context context, String key, Object value) {
        putObject(context, key, value);
    }

    /**
     * The stored object, or null when there is none or it can no longer be read.
     */
    public static Object getObject(Context context, String key) {
        String text = getSharedPreferences(context, OBJECTS).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Mirrors putObject's encoding. Corrupt text, or a class changed since the value was
            // written, fails here and makes the read return null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return in.readObject();
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    public static Object get(Context context, String key) {
        return getObject(context, key);
    }

    public static Object getValue(Context context, String key) {
        return getObject(context, key);
    }

    public static void removeObject(Context context, String key) {
        getSharedPreferences(context, OBJECTS).edit().remove(key).apply();
    }
}

/*
 * Walks folders recursively to add up file sizes, formats a byte count with 1024 as the step, and
 * empties the internal or external cache folder while keeping the folder itself.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders.
 */
public class CacheUtils {

    /**
     * Bytes in the folder and everything below it; a missing folder throws.
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files == null) {
            throw new IllegalArgumentException("not a folder: " + folder);
        }
        for (File file : files) {
            // Subfolders recurse; plain files add their length.
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // For example, 1536 bytes gives 1.5KB; Locale.US keeps the decimal separator a dot.
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
        }
        // Reached for 1024 MB and above.
        return String.format(Locale.US, "%.1fGB", size / 1024f / 1024f / 1024f);
    }

    public static void clearExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File folder) {
        // A missing external cache folder (null) or a folder that cannot be listed ends quietly.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Contents go first, because delete removes a folder only when it is empty.
                deleteContents(file);
            }
            file.delete();
        }
    }
}

/*
 * Looks up a MIME type from the extension of a file's path using Android's MimeTypeMap. The result
 * is null when no type is found.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import java.io.File;

class MimeTypeUtils {
    static String getMimeType(File file) {
        return getMimeTypeFromPath(file.getPath());
    }

    private static String getMimeTypeFromPath(String path) {
        String mimeType = null;
        // The path is parsed as a URL string, so /sdcard/a.png yields png and then image/png.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        // If no extension is found, mimeType stays null.
        if (extension != null) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }
}

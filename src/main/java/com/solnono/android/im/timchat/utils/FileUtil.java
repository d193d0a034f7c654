package com.solnono.android.im.timchat.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AppContext;

/**
 * Files of the chat: new files for the camera and the recorder, and the chat's own copies of
 * picked files, all in the "chat" folder of the app's (external) cache.
 */
public class FileUtil {

    /** What a new file is for; it decides the name. */
    public enum FileType {
        IMG, VOICE
    }

    private static File chatDir() {
        Context context = AppContext.getContext();
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "chat");
        dir.mkdirs();
        return dir;
    }

    /** A new empty file in the chat folder, or null when it cannot be made. */
    public static File createFile(FileType type) {
        File file = new File(chatDir(), type == FileType.IMG
                ? "IMG_" + System.currentTimeMillis() + ".jpg" : "VOICE_" + System.currentTimeMillis() + ".amr");
        try {
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The path of a picked file: a file Uri's own path, or for a content Uri the path of a copy in
     * the chat folder. Null when the Uri cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            String name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
            File copy = new File(chatDir(), System.currentTimeMillis() + "_" + name);
            copy(in, copy);
            return copy.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The path of the chat folder's file fileName. */
    public static String getFilePath(String fileName) {
        return new File(chatDir(), fileName).getPath();
    }

    /** Copies the file at path into the chat folder under a new name; null when it cannot. */
    public static File copyToChat(String path) {
        return copyTo(path, chatDir());
    }

    /** Copies the file at path into dir, keeping its name; null when it cannot. */
    public static File copyTo(String path, File dir) {
        File from = new File(path);
        File to = new File(dir, dir.equals(chatDir()) ? System.currentTimeMillis() + "_" + from.getName() : from.getName());
        try {
            dir.mkdirs();
            copy(new FileInputStream(from), to);
            return to;
        } catch (IOException e) {
            return null;
        }
    }

    private static void copy(InputStream in, File to) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }
}

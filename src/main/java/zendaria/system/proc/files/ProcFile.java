/*
 * Acts as a File whose text is read once, at construction, and kept in content. Later reads see
 * that snapshot, not the live file. Subclasses parse content. Parceling writes the absolute path
 * and then the content, and the Parcel constructor reads them back in that same order.
 */
package zendaria.system.proc.files;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {

    public final String content;

    /**
     * Throws IOException if the file cannot be opened or read, so no object exists without
     * content.
     */
    protected ProcFile(String path) throws IOException {
        super(path);
        this.content = readContent(path);
    }

    protected ProcFile(Parcel in) {
        super(in.readString());
        this.content = in.readString();
    }

    /**
     * Lines are joined with "\n" only between them, so "a\nb\n" becomes "a\nb" and an empty file
     * gives "".
     */
    protected static String readContent(String path) throws IOException {
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            String separator = "";
            while (line != null) {
                builder.append(separator).append(line);
                separator = "\n";
                line = reader.readLine();
            }
            return builder.toString();
        } finally {
            // reader stays null if the FileReader constructor throws. Otherwise closing in finally
            // releases it even when readLine fails.
            if (reader != null) {
                reader.close();
            }
        }
    }

    @Override
    public long length() {
        // Reports the character count of the snapshot, not File's on-disk size.
        return content.length();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The absolute path is written, so a relative path comes back resolved against the current
        // directory.
        out.writeString(getAbsolutePath());
        out.writeString(content);
    }

    public static final Creator<ProcFile> CREATOR = new Creator<ProcFile>() {

        @Override
        public ProcFile createFromParcel(Parcel in) {
            return new ProcFile(in);
        }

        @Override
        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }

    };

}

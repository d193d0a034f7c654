/*
 * Parses one line of a process's cgroup listing into its numeric id, controller list and path, and
 * carries those three values through a Parcel. writeToParcel writes an int and then two strings,
 * and the Parcel constructor reads them back in that same order, so any new field must be added at
 * the same place in both.
 */
package zendaria.system.proc.files;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of /proc/&lt;pid&gt;/cgroup, "id:controllers:path", e.g. "4:cpu,cpuacct:/apps".
 */
public class CgroupEntry implements Parcelable {

    public final int id;
    public final String controllers;
    public final String path;

    /**
     * Throws when the line does not have the three fields or the id is not a number.
     */
    protected CgroupEntry(String line) {
        // The limit of 3 keeps any later colons inside the path: "4:cpu:/a:b" splits into "4",
        // "cpu" and "/a:b".
        String[] fields = line.split(":", 3);
        id = Integer.parseInt(fields[0]);
        controllers = fields[1];
        path = fields[2];
    }

    protected CgroupEntry(Parcel in) {
        id = in.readInt();
        controllers = in.readString();
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(controllers);
        out.writeString(path);
    }

    /**
     * Rebuilds entries through the Parcel constructor, so it reads fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator<CgroupEntry> CREATOR = new Creator<CgroupEntry>() {
        @Override
        public CgroupEntry createFromParcel(Parcel in) {
            return new CgroupEntry(in);
        }

        @Override
        public CgroupEntry[] newArray(int size) {
            return new CgroupEntry[size];
        }
    };
}

/*
 * Reads /proc/<pid>/status once and looks values up by "Key:" line prefix. getUid parses the first
 * number of the Uid line.
 */
package zendaria.system.proc.files;

import android.os.Parcel;

import java.io.IOException;

public final class ProcStatus extends ProcFile {

    public static ProcStatus ofPid(int pid) throws IOException {
        return new ProcStatus(String.format("/proc/%d/status", pid));
    }

    private ProcStatus(String path) throws IOException {
        super(path);
    }

    private ProcStatus(Parcel in) {
        super(in);
    }

    public String getValue(String key) {
        String[] lines = content.split("\n");
        for (String line : lines) {
            // Example: "Uid:\t1000\t1000\t1000\t1000" returns "1000\t1000\t1000\t1000" after trim.
            // A key with no matching line returns null.
            if (line.startsWith(key + ":")) {
                return line.split(key + ":")[1].trim();
            }
        }
        return null;
    }

    public int getUid() {
        try {
            // Takes the first column of the Uid line. A missing line (getValue returns null) or a
            // non-numeric value is caught and yields -1.
            return Integer.parseInt(getValue("Uid").split("\\s+")[0]);
        } catch (Exception ignored) {
        }
        return -1;
    }

    public static final Creator<ProcStatus> CREATOR = new Creator<ProcStatus>() {

        @Override
        public ProcStatus createFromParcel(Parcel in) {
            return new ProcStatus(in);
        }

        @Override
        public ProcStatus[] newArray(int size) {
            return new ProcStatus[size];
        }

    };

}

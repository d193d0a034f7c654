/*
 * Reads /proc/<pid>/cgroup through ProcFile, splits the text into lines and parses each line into
 * a CgroupEntry. The result can be sent through a Parcel. findByController returns the first entry
 * whose comma-separated controller list contains a given name.
 */
package zendaria.system.proc.files;

import android.os.Parcel;

import java.io.IOException;
import java.util.ArrayList;

public final class CgroupFile extends ProcFile {

    public final ArrayList<CgroupEntry> entries;

    public static CgroupFile ofPid(int pid) throws IOException {
        return new CgroupFile(String.format("/proc/%d/cgroup", pid));
    }

    private CgroupFile(String path) throws IOException {
        super(path);
        // The text has no trailing newline, because readContent puts "\n" only between lines, so
        // the split yields no empty last line.
        String[] lines = content.split("\n");
        entries = new ArrayList<>();
        for (String line : lines) {
            // A line whose CgroupEntry constructor throws is dropped, so entries can be shorter
            // than lines.
            try {
                CgroupEntry entry = new CgroupEntry(line);
                entries.add(entry);
            } catch (Exception e) {
                // lines that fail to parse are skipped
            }
        }
    }

    private CgroupFile(Parcel in) {
        super(in);
        // This must read in the same order that writeToParcel writes: path and content first
        // through super, then the typed list.
        entries = in.createTypedArrayList(CgroupEntry.CREATOR);
    }

    public CgroupEntry findByController(String controller) {
        for (CgroupEntry entry : entries) {
            // Names are matched exactly. "cpu,cpuacct" matches "cpuacct" but not "cpuac", and no
            // match returns null.
            String[] controllers = entry.controllers.split(",");
            for (String cname : controllers) {
                if (cname.equals(controller)) {
                    return entry;
                }
            }
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(entries);
    }

    public static final Creator<CgroupFile> CREATOR = new Creator<CgroupFile>() {
        @Override
        public CgroupFile createFromParcel(Parcel in) {
            return new CgroupFile(in);
        }

        @Override
        public CgroupFile[] newArray(int size) {
            return new CgroupFile[size];
        }
    };

}

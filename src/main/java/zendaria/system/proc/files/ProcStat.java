package zendaria.system.proc.files;

import android.os.Parcel;

import java.io.IOException;

public final class ProcStat extends ProcFile {

    private final String[] fields;

    public static ProcStat ofPid(int pid) throws IOException {
        return new ProcStat(String.format("/proc/%d/stat", pid));
    }

    private ProcStat(String path) throws IOException {
        super(path);
        // The name in parentheses (field 1) may hold spaces, so it is kept whole up to the last
        // ')'; the fields after it split on runs of whitespace. Indexes start at 0.
        int open = content.indexOf('('), close = content.lastIndexOf(')') + 1;
        String[] rest = content.substring(close).trim().split("\\s+");
        fields = new String[rest.length + 2];
        fields[0] = content.substring(0, open).trim();
        fields[1] = content.substring(open, close);
        System.arraycopy(rest, 0, fields, 2, rest.length);
    }

    /**
     * Must read in the order writeToParcel writes: the base path and content, then the field
     * array.
     */
    private ProcStat(Parcel in) {
        super(in);
        fields = in.createStringArray();
    }

    public String getName() {
        // Removes the parentheses around field 1, so "(init)" becomes "init".
        return fields[1].replace("(", "").replace(")", "");
    }

    public int getPolicy() {
        // Index 40 is field 41 of proc(5), the scheduling policy (a SCHED_* value).
        // Throws if there are fewer than 41 fields or if the field is not an integer.
        return Integer.parseInt(fields[40]);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeStringArray(fields);
    }

    public static final Creator<ProcStat> CREATOR = new Creator<ProcStat>() {

        @Override
        public ProcStat createFromParcel(Parcel in) {
            return new ProcStat(in);
        }

        @Override
        public ProcStat[] newArray(int size) {
            return new ProcStat[size];
        }

    };

}

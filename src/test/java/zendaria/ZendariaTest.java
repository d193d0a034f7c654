/*
 * Reads the JVM's own process and thread files under /proc, so the test needs a Linux host. It
 * compares `ProcStat`, `ProcStatus` and `CgroupFile` with what the file system reports directly,
 * and also checks a `Parcel` round trip of the cgroup list. It then checks how `AppHub.Command`
 * maps numeric codes. It checks how `MessageDispatcher` passes a message to each listener,
 * skipping a listener that throws and dropping an unknown message type. Finally, it checks that
 * `LocalizedStrings` has no override for the app name.
 */
package zendaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.solnono.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import unnamed.LocalizedStrings;
import zendaria.dispatch.MessageDispatcher;
import zendaria.system.proc.files.CgroupEntry;
import zendaria.system.proc.files.CgroupFile;
import zendaria.system.proc.files.ProcStat;
import zendaria.system.proc.files.ProcStatus;

/**
 * Process inspection, remote command codes, message fan-out and the string override table.
 */
@RunWith(RobolectricTestRunner.class)
public class ZendariaTest {

    @Test
    public void procReadersDescribeThisProcess() throws Exception {
        // /proc/self is a symbolic link to the process's own directory. Resolving it yields a
        // directory named by the pid.
        int pid = Integer.parseInt(new File("/proc/self").getCanonicalFile().getName());
        // The comm file ends with a newline, so it is trimmed before comparing.
        assertEquals(new String(Files.readAllBytes(Paths.get("/proc/self/comm"))).trim(), ProcStat.ofPid(pid).getName());
        // The owner of /proc/self is the process's user. `Files.getAttribute` returns it boxed, so
        // `getUid` must give an equal boxed value.
        assertEquals(Files.getAttribute(Paths.get("/proc/self"), "unix:uid"), ProcStatus.ofPid(pid).getUid());
        String threadName = Thread.currentThread().getName();
        // Renaming the thread changes its own comm, which makes the per-thread entry
        // distinguishable. The 11-character name fits within Linux's 15-character comm limit.
        Thread.currentThread().setName("proc reader");
        try {
            int tid = Integer.parseInt(new File("/proc/thread-self").getCanonicalFile().getName());
            assertEquals("proc reader", ProcStat.ofPid(tid).getName());
        } finally {
            // Restores the runner thread's name so later tests see it unchanged.
            Thread.currentThread().setName(threadName);
        }

        CgroupFile cgroup = CgroupFile.ofPid(pid);
        CgroupEntry first = cgroup.entries.get(0);
        // The controllers field is a comma-separated list. Looking up its first name must return
        // the very same entry object.
        assertSame(first, cgroup.findByController(first.controllers.split(",")[0]));
        assertNull(cgroup.findByController("no-such-controller"));
        Parcel parcel = Parcel.obtain();
        cgroup.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start before it is read back.
        parcel.setDataPosition(0);
        CgroupFile copy = CgroupFile.CREATOR.createFromParcel(parcel);
        assertEquals(cgroup.entries.size(), copy.entries.size());
        assertEquals(first.path, copy.entries.get(0).path);
    }

    @Test
    public void commandCodesAndMessageFanOut() {
        // Code 12 maps to `KILLPROCESS`. The code 4 falls back to `UNKNOWN`.
        assertEquals(AppHub.Command.KILLPROCESS, AppHub.Command.fromCode(12));
        assertEquals(AppHub.Command.UNKNOWN, AppHub.Command.fromCode(4));

        MessageDispatcher dispatcher = new MessageDispatcher();
        List<Object> received = new ArrayList<>();
        // This listener throws. The assertion below shows that the dispatcher still reaches the
        // next listener.
        dispatcher.listeners.add(message -> {
            throw new IllegalStateException("broken listener");
        });
        dispatcher.listeners.add(received::add);
        dispatcher.obtainMessage(MessageDispatcher.MessageType.NORMAL.type, "hello").sendToTarget();
        // Type 9 is not a known message type, so this message is expected to be dropped.
        dispatcher.obtainMessage(9, "dropped").sendToTarget();
        // Messages are handled on the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[hello]", received.toString());
    }

    @Test
    public void stringOverridesStayOff() {
        // Null means there is no override for this string id.
        assertNull(LocalizedStrings.getLocalizedString(R.string.app_name));
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solnono.android.net.response.social.HomePageThreadContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * First-run flag, visited threads and group notices, in a preferences file of their own that a
 * logout does not clear.
 */
public class VisitedThreadStore {
    private static final String FILE = "visited";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * True until the introduction has been shown once.
     */
    public static boolean isIntroductionShown(Context context) {
        return prefs(context).getBoolean("introduction", true);
    }

    public static void setIntroductionShown(Context context, boolean value) {
        prefs(context).edit().putBoolean("introduction", value).apply();
    }

    /**
     * Remembers a thread the user opened: newest first, each thread once, the last 20.
     */
    public static synchronized void addVisitedThread(Context context, HomePageThreadContent.ThreadsBean thread) {
        List<HomePageThreadContent.ThreadsBean> threads = getVisitedThreads(context);
        for (Iterator<HomePageThreadContent.ThreadsBean> it = threads.iterator(); it.hasNext(); ) {
            if (it.next().getTid() == thread.getTid()) {
                it.remove();
            }
        }
        threads.add(0, thread);
        try {
            String json = new ObjectMapper().writeValueAsString(threads.subList(0, Math.min(20, threads.size())));
            prefs(context).edit().putString("threads", json).apply();
        } catch (IOException e) {
            AppLog.logException(e);
        }
    }

    /**
     * The remembered threads, newest first; empty when there are none.
     */
    public static synchronized List<HomePageThreadContent.ThreadsBean> getVisitedThreads(Context context) {
        String json = prefs(context).getString("threads", null);
        if (json != null) {
            try {
                return new ObjectMapper().readValue(json, new TypeReference<List<HomePageThreadContent.ThreadsBean>>() {
                });
            } catch (IOException e) {
                AppLog.logException(e);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Keeps notice as the group's last seen notice; true when it differs from the one kept before.
     */
    public static boolean updateGroupNotification(Context context, String groupId, String notice) {
        if (notice.equals(prefs(context).getString("notice_" + groupId, null))) {
            return false;
        }
        prefs(context).edit().putString("notice_" + groupId, notice).apply();
        return true;
    }
}

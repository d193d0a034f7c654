package unnamed;

import com.tencent.TIMConversation;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The IM conversations of the logged-in user, as the conversation list shows them. getInstance()
 * after the IM login starts it; clear() at logout drops it.
 */
public class ImConversationManager {

    private static ImConversationManager instance;

    private ImConversationManager() {
    }

    public static synchronized ImConversationManager getInstance() {
        if (instance == null) {
            instance = new ImConversationManager();
        }
        return instance;
    }

    /** The conversations that hold a message, the one with the newest message first. */
    public List<TimConversationItem> getConversations() {
        List<TimConversationItem> list = new ArrayList<>();
        TIMManager manager = TIMManager.getInstance();
        long count = manager.getConversationCount();
        for (long i = 0; i < count; i++) {
            TIMConversation conversation = manager.getConversationByIndex(i);
            if (conversation != null) {
                list.add(new TimConversationItem(conversation));
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    public void clear() {
        synchronized (ImConversationManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}

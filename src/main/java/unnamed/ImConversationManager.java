package unnamed;

import com.tencent.TIMConversation;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM conversations of the logged-in user, loaded from TIM when getInstance() first runs after
 * the IM login; clear() at logout drops them, so the next login loads afresh.
 */
public class ImConversationManager {

    private static ImConversationManager instance;

    private final List<TIMConversation> conversations = new ArrayList<>();

    private ImConversationManager() {
        TIMManager manager = TIMManager.getInstance();
        long count = manager.getConversationCount();
        for (long i = 0; i < count; i++) {
            TIMConversation conversation = manager.getConversationByIndex(i);
            if (conversation != null) {
                conversations.add(conversation);
            }
        }
    }

    public static synchronized ImConversationManager getInstance() {
        if (instance == null) {
            instance = new ImConversationManager();
        }
        return instance;
    }

    public void clear() {
        conversations.clear();
        synchronized (ImConversationManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}

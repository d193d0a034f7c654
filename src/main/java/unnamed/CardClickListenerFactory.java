package unnamed;

import android.view.View;

import com.solnono.android.im.timchat.ui.AllGroupsActivity;
import com.solnono.android.net.response.message.GroupsContent;

/**
 * The click of a joined group's row in AllGroupsActivity: it opens that group's chat.
 */
public final class CardClickListenerFactory {
    private CardClickListenerFactory() {
    }

    public static View.OnClickListener create(AllGroupsActivity.GroupsAdapter adapter, GroupsContent.ChatGroupsBean bean) {
        return v -> adapter.openChat(bean, v);
    }
}

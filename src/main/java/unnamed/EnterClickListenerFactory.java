package unnamed;

import android.view.View;

import com.solnono.android.im.timchat.ui.AllGroupsActivity;
import com.solnono.android.net.response.message.GroupsContent;

/**
 * The enter button of a group the user has not joined, in AllGroupsActivity: it opens the group's
 * profile as a visitor's.
 */
public final class EnterClickListenerFactory {
    private EnterClickListenerFactory() {
    }

    public static View.OnClickListener create(AllGroupsActivity.GroupsAdapter adapter, GroupsContent.ChatGroupsBean bean) {
        return v -> adapter.openGroupProfile(bean, v);
    }
}

package unnamed;

import com.solnono.android.im.timchat.ui.AllGroupsActivity;
import com.solnono.android.net.response.message.GroupsContent;

/**
 * The callback of AllGroupsActivity's page request: it hands each loaded page to the activity.
 */
public final class GroupCallbacks {
    private GroupCallbacks() {
    }

    public static ResultCallback<GroupsContent> create(AllGroupsActivity activity) {
        return content -> AllGroupsActivity.deliverGroups(activity, content);
    }
}

package unnamed;

import android.content.Context;

import com.solnono.android.im.timchat.ui.GroupProfileActivity;
import com.tencent.TIMGroupDetailInfo;

/**
 * A group found by a search; a tap opens its profile, as a member's or as a visitor's.
 */
public class GroupDetailItem implements ClickableItem {
    private final TIMGroupDetailInfo info;

    public GroupDetailItem(TIMGroupDetailInfo info) {
        this.info = info;
    }

    @Override
    public String getName() {
        return info.getGroupName();
    }

    @Override
    public String getAvatarUrl() {
        return info.getFaceUrl();
    }

    @Override
    public String getDescription() {
        return info.getGroupIntroduction();
    }

    @Override
    public void onClick(Context context) {
        GroupProfileActivity.start(context, info.getGroupId(), GroupListCache.getInstance().isInGroup(info.getGroupId()));
    }
}

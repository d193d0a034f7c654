package unnamed;

import com.tencent.TIMUserProfile;

/**
 * One friend in a friend list, with whether it is ticked in a chooser.
 */
public class FriendItem {
    private final TIMUserProfile profile;
    private boolean selected;

    public FriendItem(TIMUserProfile profile) {
        this.profile = profile;
    }

    public String getIdentify() {
        return profile.getIdentifier();
    }

    /** The nickname, or the identifier when there is none. */
    public String getName() {
        return profile.getNickName().isEmpty() ? profile.getIdentifier() : profile.getNickName();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

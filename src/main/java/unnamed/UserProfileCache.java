package unnamed;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TIM user profiles by identifier, including the logged-in user's own, and the way to a group's
 * public info.
 */
public class UserProfileCache {

    private static final UserProfileCache instance = new UserProfileCache();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    /** Receives one profile. */
    public interface Callback {
        void onProfile(TIMUserProfile profile);
    }

    private UserProfileCache() {
    }

    public static UserProfileCache getInstance() {
        return instance;
    }

    /**
     * Reloads the logged-in user's own profile into the cache.
     */
    public void refreshSelfProfile() {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                AppLog.debug("TIM", "个人资料获取失败 " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMUserProfile profile) {
                synchronized (profiles) {
                    profiles.put(profile.getIdentifier(), profile);
                }
            }
        });
    }

    /**
     * Hands callback the user's profile: at once when cached, else once TIM has it; on an error
     * the callback is not called.
     */
    public void getUserProfile(String identifier, final Callback callback) {
        TIMUserProfile cached;
        synchronized (profiles) {
            cached = profiles.get(identifier);
        }
        if (cached != null) {
            callback.onProfile(cached);
            return;
        }
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identifier),
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> list) {
                        synchronized (profiles) {
                            profiles.put(list.get(0).getIdentifier(), list.get(0));
                        }
                        callback.onProfile(list.get(0));
                    }
                });
    }

    /** The group's public info, as a one-element list (not cached: member counts change). */
    public void getGroupPublicInfo(String groupId, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
        TIMGroupManager.getInstance().getGroupPublicInfo(Collections.singletonList(groupId), callBack);
    }
}

package unnamed;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * TIM user profiles by identifier, including the logged-in user's own.
 */
public class UserProfileCache {

    private static final UserProfileCache instance = new UserProfileCache();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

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
}

package unnamed;

import android.app.Activity;

import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.SchoolChatGroups;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.util.List;

import retrofit2.Call;

/**
 * Finds the chat group to open for a school: one of the school's groups the user is already in,
 * otherwise the school's default group to join.
 */
public class SchoolGroupHelper {

    public interface SchoolGroupCallback {
        /** The user is in this group of the school. */
        void onGroupFound(String groupIdentifier);

        /** The user is in none of the school's groups; this is the one to join. */
        void onDefaultGroup(String groupId);

        void onFailure();
    }

    public static void requestSchoolGroups(Activity ctx, String schoolId, final SchoolGroupCallback cb) {
        Call<ContentWrapper<SchoolChatGroups>> call =
                NetworkClients.getRetrofit().create(SchoolGroupApi.class).getSchoolChatGroups(schoolId);
        new CallExecutor(new ApiErrorHandler() {
            @Override
            public void onApiError(Call call, ErrorResponse error) {
                cb.onFailure();
            }
        }).execute(call, new ResultCallback<SchoolChatGroups>() {
            @Override
            public void call(final SchoolChatGroups groups) {
                TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
                    @Override
                    public void onError(int code, String desc) {
                        cb.onFailure();
                    }

                    @Override
                    public void onSuccess(List<TIMGroupBaseInfo> joined) {
                        for (TIMGroupBaseInfo group : joined) {
                            if (groups.getGroupIds() != null && groups.getGroupIds().contains(group.getGroupId())) {
                                cb.onGroupFound(group.getGroupId());
                                return;
                            }
                        }
                        if (groups.getDefaultGroupId() != null) {
                            cb.onDefaultGroup(groups.getDefaultGroupId());
                        } else {
                            cb.onFailure();
                        }
                    }
                });
            }
        });
    }
}

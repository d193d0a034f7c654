// Stand-in for the Tencent IM server's REST admin API (what the app's backend calls, server to server,
// to set up groups and profiles; not served by any registry), over the in-process IM service (ImService).
package com.tencent;

/**
 * Server-side calls of the in-process IM service: the backend stand-in starts it afresh and
 * creates its chat groups here when it starts.
 */
public final class ImServerApi {
    private ImServerApi() {
    }

    /** Forgets every user, group and conversation; logged-in clients stay logged in. */
    public static void reset() {
        ImService.instance.reset();
    }

    /** Sets a user's nickname and face URL (null for none), as the server's profile call does. */
    public static void setProfile(String identifier, String nickName, String faceUrl) {
        synchronized (ImService.instance) {
            TIMUserProfile profile = ImService.instance.profileOf(identifier);
            profile.setNickName(nickName != null ? nickName : "");
            profile.setFaceUrl(faceUrl != null ? faceUrl : "");
        }
    }

    /** Creates a group owned by owner at once, as TIMGroupManager.createGroup does for a client. */
    public static void createGroup(String owner, TIMGroupManager.CreateGroupParam param) {
        synchronized (ImService.instance) {
            TIMGroupManager.create(owner, param);
        }
    }
}

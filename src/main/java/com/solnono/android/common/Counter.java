package com.solnono.android.common;

import java.io.Serializable;

/**
 * The other side of a one-to-one chat: IM identifier (uid), nickname and avatar URL, handed to the
 * child ChatActivity in the extra "extra_conversation".
 */
public class Counter implements Serializable {
    private final String uid;
    private final String nikeName;
    private final String avatar;

    public Counter(String uid, String nikeName, String avatar) {
        this.uid = uid;
        this.nikeName = nikeName;
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getAvatar() {
        return avatar;
    }
}

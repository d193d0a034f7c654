package com.solmero.android.user;

import java.io.Serializable;

/**
 * The signed-in user as UserSession keeps it in preferences; its account name goes out as the
 * X-SL-Username header.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private String aid;

    public User(String aid) {
        this.aid = aid;
    }

    public String getAid() {
        return aid;
    }
}

/*
 * Holds three avatar URLs (small, normal and large), each with its own getter and setter. The
 * values are independent strings, so setting one size does not change the others.
 */
package com.solnono.android.net.response.account;

import com.solnono.android.net.response.Entity;

public class UserAvatarUploadContent implements Entity {

    private String avatarUrlSmall;
    private String avatarUrlNormal;
    private String avatarUrlLarge;


    public String getAvatarUrlSmall() {
        return avatarUrlSmall;
    }

    public void setAvatarUrlSmall(String avatarUrlSmall) {
        this.avatarUrlSmall = avatarUrlSmall;
    }

    public String getAvatarUrlNormal() {
        return avatarUrlNormal;
    }

    public void setAvatarUrlNormal(String avatarUrlNormal) {
        this.avatarUrlNormal = avatarUrlNormal;
    }

    public String getAvatarUrlLarge() {
        return avatarUrlLarge;
    }

    public void setAvatarUrlLarge(String avatarUrlLarge) {
        this.avatarUrlLarge = avatarUrlLarge;
    }
}

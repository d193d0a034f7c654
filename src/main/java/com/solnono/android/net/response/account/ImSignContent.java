/*
 * Bundles the user id, app id, signature string and two int timing values of a sign result, each
 * with a plain getter and setter, and is an Entity so it is Serializable.
 */
package com.solnono.android.net.response.account;

import com.solnono.android.net.response.Entity;

public class ImSignContent implements Entity {
    private int uid;
    private int sdkAppID;
    private String usersig;
    /**
     * createTs and expiresIn are plain ints, and the class does no arithmetic on them, so any
     * expiry check has to be done by the code that reads them.
     */
    private int createTs;
    private int expiresIn;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSdkAppID() {
        return sdkAppID;
    }

    public void setSdkAppID(int sdkAppID) {
        this.sdkAppID = sdkAppID;
    }

    public String getUsersig() {
        return usersig;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }

    public int getCreateTs() {
        return createTs;
    }

    public void setCreateTs(int createTs) {
        this.createTs = createTs;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }
}

/*
 * Models a login result as three parts: a new-user flag, a Session and a UserAccount, each reached
 * by a getter on the outer object. The two nested classes are themselves Entity types, so the
 * whole tree is Serializable. All state lives in private fields, and apart from the nickname-set
 * flag nothing here has a setter, so code outside can only read the values.
 */
package com.solnono.android.net.response.account;

import com.solnono.android.net.response.Entity;

public class LoginContent implements Entity {
    private boolean newUser;
    private Session session;
    private UserAccount user;

    public boolean isNewUser() {
        return newUser;
    }

    public Session getSession() {
        return session;
    }

    public UserAccount getUser() {
        return user;
    }

    /**
     * Session data: a token string, an int level, the user id, and creation and expiration
     * timestamps, all read-only from outside.
     */
    public static class Session implements Entity {
        private String token;
        private int level;
        private long uid;
        private long createTs;
        private long expirationTs;

        public String getToken() {
            return token;
        }

        public int getLevel() {
            return level;
        }

        public long getUid() {
            return uid;
        }

        public long getCreateTs() {
            return createTs;
        }

        public long getExpirationTs() {
            return expirationTs;
        }
    }

    /**
     * Account profile: the numeric id, three further string ids, a nickname and its set flag, a
     * main username, three avatar URL sizes, creation and update timestamps and an enabled flag.
     */
    public static class UserAccount implements Entity {
        private long uid;
        private String weixinUid;
        private String weiboUid;
        private String qqUid;
        private String nickname;
        private boolean nicknameSet;
        private String mainUsername;
        private String avatarUrlLarge;
        private String avatarUrlNormal;
        private String avatarUrlSmall;
        private long createTs;
        private long updateTs;
        private boolean enabled;

        /**
         * This is the one setter pair in the file, so nicknameSet is the only value that code
         * outside can change after the object is built.
         */
        public boolean getNicknameSet(){
            return nicknameSet;
        }
        public void setNicknameSet(boolean value){
            this.nicknameSet= value;
        }

        public String getMainUsername() {
            return mainUsername;
        }

        public long getUid() {
            return uid;
        }

        public String getWeixinUid() {
            return weixinUid;
        }

        public String getWeiboUid() {
            return weiboUid;
        }

        public String getQqUid() {
            return qqUid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatarUrlLarge() {
            return avatarUrlLarge;
        }

        public String getAvatarUrlNormal() {
            return avatarUrlNormal;
        }

        public String getAvatarUrlSmall() {
            return avatarUrlSmall;
        }

        public long getCreateTs() {
            return createTs;
        }

        public long getUpdateTs() {
            return updateTs;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}

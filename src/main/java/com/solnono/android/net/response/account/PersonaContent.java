package com.solnono.android.net.response.account;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.solnono.android.net.response.Entity;

/**
 * A user's profile: {"attributes": Persona}.
 */
public class PersonaContent implements Entity {
    private Persona attributes;

    public Persona getAttributes() {
        return attributes;
    }

    /**
     * Profile fields. Also the body of a partial update, so unset (null) fields are left out of
     * the JSON and the server keeps their stored values.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Persona implements Entity {
        private String nickname;
        /** 孩子生日 "yyyy/MM/dd" */
        private String baby1;
        /** Gender code, see UserUtils.toChineseGender */
        private String gender;
        private String baby1Gender;
        /** Grade "1".."6" */
        private String grade;
        private String avatarUrlLarge;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getBaby1() {
            return baby1;
        }

        public void setBaby1(String baby1) {
            this.baby1 = baby1;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getBaby1Gender() {
            return baby1Gender;
        }

        public void setBaby1Gender(String baby1Gender) {
            this.baby1Gender = baby1Gender;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getAvatarUrlLarge() {
            return avatarUrlLarge;
        }
    }
}

package com.solnono.android.im.timchat.model;

import java.util.List;

/**
 * A group's welcome message, stored in the group's custom field "welcomeMsg" as JSON
 * {"msg": [{"type": 0|1|2, "text": ..., "link": ...}]}: types 0 and 1 are text, 2 a link.
 */
public class WelcomeMsg {
    private List<Msg> msg;

    public List<Msg> getMsg() {
        return msg;
    }

    public void setMsg(List<Msg> msg) {
        this.msg = msg;
    }

    /** One part of the welcome message. */
    public static class Msg {
        private int type;
        private String text;
        private String link;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}

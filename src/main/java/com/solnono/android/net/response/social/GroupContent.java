package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.List;

/**
 * A forum group: the thread types its tabs show.
 */
public class GroupContent implements Entity {
    private List<GroupThreadTypesBean> groupThreadTypes;

    public List<GroupThreadTypesBean> getGroupThreadTypes() {
        return groupThreadTypes;
    }

    /**
     * A thread type: its tab name and the code threads are filtered by.
     */
    public static class GroupThreadTypesBean implements Entity {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}

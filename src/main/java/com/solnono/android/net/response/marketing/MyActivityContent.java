/*
 * Holds one page of a user's campaign sign-ups as read from a response: a flag saying whether
 * another page follows, and a list of sign-up records, each with a campaign id, name, thumbnail,
 * status code and start and end times. It offers read access only, so its fields get their values
 * from whatever fills the object.
 */
package com.solnono.android.net.response.marketing;

import com.solnono.android.net.response.Entity;

import java.util.List;

/**
 * One page of the campaigns a user signed up for.
 */
public class MyActivityContent implements Entity {
    /**
     * Read through getHasMore, not an is-prefixed getter as in the other page classes, so callers
     * must use that name.
     */
    private boolean hasMore;
    /**
     * Has no initializer, so it stays null unless the parsed data sets it.
     */
    private List<ApplicationsBean> applications;

    public boolean getHasMore() {
        return hasMore;
    }

    public List<ApplicationsBean> getApplications() {
        return applications;
    }

    /**
     * One sign-up: the campaign, its state (status 100, 200, 300) and its time span in milliseconds.
     */
    public static class ApplicationsBean implements Entity {
        private long cid;
        private String campaignName;
        private String campaignThumbnail;
        private int status;
        private long startTs;
        private long endTs;

        public long getCid() {
            return cid;
        }

        public String getCampaignName() {
            return campaignName;
        }

        public String getCampaignThumbnail() {
            return campaignThumbnail;
        }

        public int getStatus() {
            return status;
        }

        public long getStartTs() {
            return startTs;
        }

        public long getEndTs() {
            return endTs;
        }
    }
}

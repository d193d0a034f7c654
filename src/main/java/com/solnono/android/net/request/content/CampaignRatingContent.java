package com.solnono.android.net.request.content;

import com.solnono.android.net.response.Entity;

import java.util.ArrayList;

/**
 * A rating of a campaign: its text and the ids of the images uploaded for it.
 */
public class CampaignRatingContent implements Entity {
    private String content;
    private ArrayList<String> imageIds;

    public CampaignRatingContent(String content, ArrayList<String> imageIds) {
        this.content = content;
        this.imageIds = imageIds;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getImageIds() {
        return imageIds;
    }
}

/*
 * Carries the title, body, image id list, school id and thread type of a post. All five values are
 * fixed by the constructor and read back through getters only, and as an Entity the class is
 * Serializable.
 */
package com.solnono.android.net.request.content;

import com.solnono.android.net.response.Entity;

import java.util.ArrayList;

public class PostContent implements Entity {
    private String title;
    private String content;
    private String schoolId;
    private String threadType;
    /**
     * The constructor always replaces this empty list with its argument, so passing null leaves
     * the field null.
     */
    private ArrayList imageIds = new ArrayList();

    public PostContent(String title, String content, ArrayList imageIds, String schoolId, String threadType) {
        this.title = title;
        this.content = content;
        this.imageIds = imageIds;
        this.schoolId = schoolId;
        this.threadType = threadType;
    }

    public String getThreadType() {
        return threadType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public ArrayList getImageIds() {
        return imageIds;
    }

    public String getSchoolId() {
        return schoolId;
    }
}

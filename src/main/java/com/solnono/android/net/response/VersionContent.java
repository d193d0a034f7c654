/*
 * Holds version details that are read through getters only: the bundle version in two string
 * forms, a description, download and digest URLs, a numeric status and a release timestamp. With
 * no setters or constructor, code outside the class cannot change them.
 */
package com.solnono.android.net.response;

public class VersionContent implements Entity {

    private String bundleVersion;
    private String bundleVersionString;
    private String description;
    private String downloadUrl;
    private String md5DigestUrl;
    private int status;
    private long releaseTs;

    public String getBundleVersion() {
        return bundleVersion;
    }

    public String getBundleVersionString() {
        return bundleVersionString;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5DigestUrl() {
        return md5DigestUrl;
    }

    public int getStatus() {
        return status;
    }

    public long getReleaseTs() {
        return releaseTs;
    }
}

package com.solnono.android.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An action a web page asks of the app by navigating to solnono://{"action":...,"param":{...}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DrScheme {
    private SchemeEnum action;
    private Param param;

    public SchemeEnum getAction() {
        return action;
    }

    public void setAction(SchemeEnum action) {
        this.action = action;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    /**
     * url of a page to open (appendPrefix: relative to the web host), its title, or the name of a
     * main tab.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Param {
        private String url;
        private String title;
        private boolean appendPrefix;
        private String pageName;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isAppendPrefix() {
            return appendPrefix;
        }

        public void setAppendPrefix(boolean appendPrefix) {
            this.appendPrefix = appendPrefix;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }
    }
}

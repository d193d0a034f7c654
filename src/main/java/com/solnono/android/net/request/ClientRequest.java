/*
 * Retrofit maps the single GET onto a call that yields the standard envelope around the list of
 * cities. Each city carries its display data, an on/off flag, a location code and a numeric group
 * id.
 */
package com.solnono.android.net.request;

import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.Entity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit endpoint for the client's configuration: the cities the app serves.
 */
public interface ClientRequest {

    /**
     * The leading slash makes Retrofit resolve the path from the host root, ignoring any path in
     * the base URL.
     */
    @GET("/v1/basedata/cities")
    Call<ContentWrapper<AllCitiesConfigEntity>> getAllCitiesConfig();

    /**
     * Every city, enabled or not.
     */
    class AllCitiesConfigEntity implements Entity {
        /**
         * Null when the payload has no cities field.
         */
        private List<CitiesBean> cities;

        public List<CitiesBean> getCities() {
            return cities;
        }

        /**
         * location is the city's location code; groupId its forum group.
         */
        public static class CitiesBean implements Entity {
            private String name;
            private String iconUrl;
            /**
             * Disabled cities are still listed, so callers must filter on this themselves.
             */
            private boolean enabled;
            private String location;
            /**
             * An int, unlike the IM group ids, which are strings.
             */
            private int groupId;

            public String getName() {
                return name;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public String getLocation() {
                return location;
            }

            public int getGroupId() {
                return groupId;
            }
        }
    }
}

/*
 * Describes one location by name and code, together with a list of sub-locations that are
 * themselves name and code pairs. Only the sub-location list has a setter.
 */
package com.solnono.android.net.response.social;

import com.solnono.android.net.response.Entity;

import java.util.ArrayList;

public class LocationContent implements Entity {
    private String name;
    private String code;
    private ArrayList<Location> subLocations;

    /**
     * Stores the list as given, so callers can replace the children while the name and code stay
     * fixed.
     */
    public void setSubLocations(ArrayList<Location> subLocations) {
        this.subLocations = subLocations;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<Location> getSubLocations() {
        return subLocations;
    }

    public static class Location implements Entity {
        String name;
        String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}

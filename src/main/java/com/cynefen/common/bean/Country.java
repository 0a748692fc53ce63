/*
 * A country entry read from server data, with its id, display name and icon.
 */
package com.cynefen.common.bean;

public class Country {
    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}

/*
 * Holds one dashboard tile's name, description and type as plain fields set through setters, with
 * the type codes a tile can carry.
 */
package com.zalsator.android.obj;

/**
 * A tile of the dashboard: its name, description and the type that decides the screen it opens.
 */
public class DashboardObject {

    /**
     * Type codes for a tile; setType accepts any string, so nothing here checks that a tile's type
     * is one of these constants.
     */
    public static final String TYPE_ENC = "enc";
    public static final String TYPE_DEC = "dec";
    public static final String TYPE_SEARCH = "search";
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_IMG = "img";
    public static final String TYPE_DOCS = "docs";
    public static final String TYPE_CAMERA = "camera";
    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_VIDEO = "video";

    private String name;
    private String description;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

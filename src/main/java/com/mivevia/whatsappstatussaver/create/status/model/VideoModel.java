/*
 * A status video held as only its path and name, which SharedPreferences stores and restores.
 */
package com.mivevia.whatsappstatussaver.create.status.model;

public class VideoModel {
    private String path;
    private String name;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * One row of the saved-statuses list: its path, its name, and whether the name marks it as a
 * video. MainActivity fills these from the saved folder, and the viewer reads them. selected
 * starts false.
 */
package com.mivevia.whatsappstatussaver.create.status.model;

public class StatusModel {
    private String path;
    private String name;
    private boolean selected;
    private boolean video;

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

    public boolean isSelected() {
        return selected;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}

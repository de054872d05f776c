/*
 * A mutable holder whose selected flag is flipped in place, so every list holding the same object
 * sees the change.
 */
package com.cyvirel.photo.model;

import java.io.Serializable;

/**
 * One local photo in the picker: its file path and whether it is selected. Serializable so the
 * selection travels back in the result intent (SelectPhotoActivity.RETURN_DATA).
 */
public class PhotoViewObj implements Serializable {

    private String path;
    private boolean selected;

    /**
     * The path is fixed after construction; only selected changes.
     */
    public PhotoViewObj(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

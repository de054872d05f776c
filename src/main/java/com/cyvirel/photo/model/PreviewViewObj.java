/*
 * An immutable holder; the path is taken as given, with no check that the file exists.
 */
package com.cyvirel.photo.model;

/**
 * One page of PreviewPhotoActivity: the local path of the image it shows.
 */
public class PreviewViewObj {

    private final String path;

    public PreviewViewObj(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

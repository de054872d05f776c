/*
 * A plain holder with no checks; name and data stay null until set, and AtlasAdapter counts a null
 * list as empty.
 */
package com.cyvirel.photo.model;

import java.util.List;

/**
 * An album: its folder name and the photos in it.
 */
public class AtlasViewObj {

    private String name;
    private List<PhotoViewObj> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PhotoViewObj> getData() {
        return data;
    }

    public void setData(List<PhotoViewObj> data) {
        this.data = data;
    }
}

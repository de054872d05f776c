/*
 * A single eagerly created instance holding one mutable list of paths, which callers write to and
 * clear directly through getCacheImageList.
 */
package com.cyvirel.photo.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the paths of photos being taken, so whoever receives the camera result (request code
 * 2011) finds the file the camera wrote.
 */
public class PhotoCacheUtils {

    private static final PhotoCacheUtils instance = new PhotoCacheUtils();

    /**
     * As PhotoUtils uses it, the list holds at most one path, because takePhoto clears it before
     * adding.
     */
    private final List<String> cacheImageList = new ArrayList<>();

    private PhotoCacheUtils() {
    }

    public static PhotoCacheUtils getInstance() {
        return instance;
    }

    /**
     * The live list, not a copy.
     */
    public List<String> getCacheImageList() {
        return cacheImageList;
    }
}

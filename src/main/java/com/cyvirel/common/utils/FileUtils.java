/*
 * String helper that turns a URL into a file name.
 */
package com.cyvirel.common.utils;

public class FileUtils {

    /**
     * The last path segment of a URL, without its query or fragment.
     */
    public static String getFileName(String url) {
        String path = url;
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        path = path.substring(0, end);
        // Cuts at the earlier of ? and #, then keeps what follows the last slash. For example,
        // a/b/c.pdf?x=1#t gives c.pdf, a URL ending in a slash gives an empty name, and a null url
        // throws.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}

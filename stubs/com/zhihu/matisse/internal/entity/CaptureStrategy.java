/*
 * Stand-in for matisse's CaptureStrategy (com.zhihu.android:matisse is not served by any
 * registry): where a captured photo goes and which FileProvider authority shares it.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    /**
     * true: the public Pictures folder; false: the app's own external Pictures folder.
     */
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}

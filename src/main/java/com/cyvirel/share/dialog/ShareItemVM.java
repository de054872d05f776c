/*
 * Immutable pair of a share target and its data; the map reference is stored as given, so later
 * changes the caller makes to it show through getMap.
 */
package com.cyvirel.share.dialog;

import com.cyvirel.share.impl.ShareEnum;

import java.util.Map;

/**
 * One cell of the share grid: where to share, and the page's share data ("logo", "linkUrl", ...).
 */
public class ShareItemVM {
    private final ShareEnum shareEnum;
    private final Map<String, String> map;

    public ShareItemVM(ShareEnum shareEnum, Map<String, String> map) {
        this.shareEnum = shareEnum;
        this.map = map;
    }

    public ShareEnum getShareEnum() {
        return shareEnum;
    }

    public Map<String, String> getMap() {
        return map;
    }
}

/*
 * Immutable holder the share grid reads; the list and the count are both stored as given, and the
 * count is not taken from the list's size.
 */
package com.cyvirel.share.dialog;

import java.util.List;

/**
 * What the share grid shows: its items in grid order and their count.
 */
public class ShareDialogParams {
    private final List<ShareItemVM> shareItemVMS;
    private final int count;

    public ShareDialogParams(List<ShareItemVM> shareItemVMS, int count) {
        this.shareItemVMS = shareItemVMS;
        this.count = count;
    }

    public List<ShareItemVM> getShareItemVMS() {
        return shareItemVMS;
    }

    public int getCount() {
        return count;
    }
}

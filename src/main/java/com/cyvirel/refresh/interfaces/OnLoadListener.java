package com.cyvirel.refresh.interfaces;

/**
 * Called when the user pulls the content up to load more.
 */
public interface OnLoadListener {
    /**
     * @return true when loading started; false ends the loading state at once
     */
    boolean onLoadMore();
}

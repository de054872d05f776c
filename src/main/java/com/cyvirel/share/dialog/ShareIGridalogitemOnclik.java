/*
 * Receives the tapped view, its position in the grid and that cell's model.
 */
package com.cyvirel.share.dialog;

import android.view.View;

/**
 * A tap on a share grid item.
 */
public interface ShareIGridalogitemOnclik {
    void onItemClick(View view, int position, ShareItemVM vm);
}

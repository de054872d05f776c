/*
 * ShareGridDialogBindingImpl calls cancel from the cancel view's click listener, and only when a
 * handler is set.
 */
package com.cyvirel.share.dialog;

/**
 * Click handler of the share_grid_dialog binding.
 */
public interface ShareGridEventHandler {
    void cancel();
}

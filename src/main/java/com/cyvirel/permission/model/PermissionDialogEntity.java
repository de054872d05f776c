/*
 * A plain holder of the values one permission dialog displays, which the dialog reads through the
 * getters.
 */
package com.cyvirel.permission.model;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.cyvirel.permission.EAPermissions;

/**
 * What PermissionDialog shows: the message, whether cancel is visible, and the confirm button's
 * text colour and background.
 */
public class PermissionDialogEntity {
    public String content;
    public int cancelBtnVisible = View.VISIBLE;
    /**
     * Field initialisers run before the body of either constructor, so every entity reads this
     * colour from EAPermissions.permissionDialogConfig. That config must already be set when an
     * entity is made.
     */
    public int confirmTextColor = EAPermissions.permissionDialogConfig.getThemeColor();
    /**
     * Stays null unless a caller assigns it.
     */
    public Drawable confirmBackground;

    public PermissionDialogEntity() {
    }

    /**
     * @param isOnlyFail a dialog that only reports the failure: it has no cancel button
     */
    public PermissionDialogEntity(String content, boolean isOnlyFail) {
        this.content = content;
        this.cancelBtnVisible = isOnlyFail ? View.GONE : View.VISIBLE;
    }

    public String getContent() {
        return content;
    }

    public int getCancelBtnVisible() {
        return cancelBtnVisible;
    }

    public int getConfirmTextColor() {
        return confirmTextColor;
    }

    public Drawable getConfirmBackground() {
        return confirmBackground;
    }
}

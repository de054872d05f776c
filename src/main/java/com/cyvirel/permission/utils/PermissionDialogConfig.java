/*
 * Supplies the theme colour and a single confirm-button fill built from it; only Builder can
 * create an instance.
 */
package com.cyvirel.permission.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The look of PermissionDialog's confirm button, set once through EAPermissions.init.
 */
public class PermissionDialogConfig {
    private static final int THEME_COLOR = 0xFF1E88E5;

    private final Drawable btnBackground;

    private PermissionDialogConfig() {
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(THEME_COLOR);
        // One drawable is made per config, and the same object is returned to every caller, so a
        // change to it shows in every dialog that uses it.
        btnBackground = fill;
    }

    public int getThemeColor() {
        return THEME_COLOR;
    }

    /**
     * The confirm background of an optional permission's dialog: a fill of the theme colour.
     */
    public Drawable getBtnBackground() {
        return btnBackground;
    }

    public static class Builder {
        public PermissionDialogConfig build() {
            return new PermissionDialogConfig();
        }
    }
}

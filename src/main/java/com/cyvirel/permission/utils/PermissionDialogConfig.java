package com.cyvirel.permission.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The look of PermissionDialog's confirm button, set once through EAPermissions.init.
 */
public class PermissionDialogConfig {
    private final int themeColor;
    private final Drawable btnBackground;

    private PermissionDialogConfig(Builder builder) {
        themeColor = builder.themeColor;
        if (builder.btnBackground != null) {
            btnBackground = builder.btnBackground;
        } else {
            GradientDrawable fill = new GradientDrawable();
            fill.setColor(themeColor);
            btnBackground = fill;
        }
    }

    public int getThemeColor() {
        return themeColor;
    }

    /**
     * The confirm background of an optional permission's dialog; a fill of the theme colour
     * unless set.
     */
    public Drawable getBtnBackground() {
        return btnBackground;
    }

    public static class Builder {
        private int themeColor = 0xFF1E88E5;
        private Drawable btnBackground;

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setBtnBackground(Drawable btnBackground) {
            this.btnBackground = btnBackground;
            return this;
        }

        public PermissionDialogConfig build() {
            return new PermissionDialogConfig(this);
        }
    }
}

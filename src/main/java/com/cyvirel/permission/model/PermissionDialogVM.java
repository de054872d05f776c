/*
 * Holds the permission dialog's content, cancel visibility and confirm-button style as observable
 * properties for data binding. Each @Bindable getter gets a generated BR id. Its setter passes
 * that id to notifyPropertyChanged, so only the views bound to that property refresh.
 */
package com.cyvirel.permission.model;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.cyvirel.permission.BR;

/**
 * The observable model of the permission_dialog_permission layout: each setter tells the binding
 * which property changed.
 */
public class PermissionDialogVM extends BaseObservable {
    private String content;
    /**
     * The cancel button is shown until a setter says otherwise; the field takes View visibility
     * constants.
     */
    private int cancelBtnVisible = View.VISIBLE;
    private int confirmTextColor;
    private Drawable confirmBackground;

    @Bindable
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Notifies on every call, even when the value is unchanged, so the bound view refreshes
        // each time.
        notifyPropertyChanged(BR.content);
    }

    @Bindable
    public int getCancelBtnVisible() {
        return cancelBtnVisible;
    }

    public void setCancelBtnVisible(int cancelBtnVisible) {
        this.cancelBtnVisible = cancelBtnVisible;
        notifyPropertyChanged(BR.cancelBtnVisible);
    }

    @Bindable
    public int getConfirmTextColor() {
        return confirmTextColor;
    }

    public void setConfirmTextColor(int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;
        notifyPropertyChanged(BR.confirmTextColor);
    }

    @Bindable
    public Drawable getConfirmBackground() {
        return confirmBackground;
    }

    public void setConfirmBackground(Drawable confirmBackground) {
        this.confirmBackground = confirmBackground;
        notifyPropertyChanged(BR.confirmBackground);
    }
}

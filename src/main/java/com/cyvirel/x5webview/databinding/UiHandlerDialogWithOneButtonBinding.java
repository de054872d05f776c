/*
 * Holds typed references to the title, content and confirm text views of the one-button dialog
 * layout, so callers can fill and wire the dialog without looking views up by id.
 */
package com.cyvirel.x5webview.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for ui_handler_dialog_with_one_button: the one-button dialog the page opens through uiHandler.
 */
public abstract class UiHandlerDialogWithOneButtonBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * The one subclass shown passes 0 for _localFieldCount, as the layout observes no fields.
   */
  protected UiHandlerDialogWithOneButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvConfirm,
      TextView tvContent,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }
}

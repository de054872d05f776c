/*
 * Exposes the three text views of the chooser layout. inflate and bind both go through
 * DataBindingUtil, which the app's DataBinderMapperImpl answers with
 * EaHeadDialogSelectorBindingImpl.
 */
package com.cyvirel.xinyjr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.xinyjr.R;

/**
 * Binding for R.layout.ea_head_dialog_selector: the photo chooser's three choices.
 */
public abstract class EaHeadDialogSelectorBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSelectPic;

  @NonNull
  public final TextView tvTakePhoto;

  /**
   * The three views come from the subclass, already found by id.
   */
  protected EaHeadDialogSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCancel, TextView tvSelectPic, TextView tvTakePhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvSelectPic = tvSelectPic;
    this.tvTakePhoto = tvTakePhoto;
  }

  @NonNull
  public static EaHeadDialogSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The layout id routes the call to DataBinderMapperImpl.
    return DataBindingUtil.inflate(inflater, R.layout.ea_head_dialog_selector, root, attachToRoot);
  }

  @NonNull
  public static EaHeadDialogSelectorBinding bind(@NonNull View view) {
    // The view must be the layout's root and carry its layout tag, or the mapper throws.
    return (EaHeadDialogSelectorBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ea_head_dialog_selector);
  }
}

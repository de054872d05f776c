/*
 * Abstract data-binding class for the permission_dialog_permission layout, holding the tvContent
 * view and two bindable variables: a PermissionDialog that handles clicks and a PermissionDialogVM
 * that supplies displayed values. The inflate and bind factories all end in ViewDataBinding's
 * inflateInternal or bind with that layout, and the overloads without a component pass
 * DataBindingUtil's default one. Setters are abstract so the concrete class can mark state dirty
 * and schedule a rebind.
 */
package com.cyvirel.permission.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.permission.R;
import com.cyvirel.permission.dialog.PermissionDialog;
import com.cyvirel.permission.model.PermissionDialogVM;

public abstract class PermissionDialogPermissionBinding extends ViewDataBinding {
  @Bindable
  protected PermissionDialog mEventHandler;

  @Bindable
  protected PermissionDialogVM mViewModel;

  public final TextView tvContent;

  /**
   * _localFieldCount is how many observable objects the binding watches; tvContent is the view
   * already found in the inflated layout.
   */
  protected PermissionDialogPermissionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvContent = tvContent;
  }

  public abstract void setEventHandler(PermissionDialog eventHandler);

  public PermissionDialog getEventHandler() {
    return mEventHandler;
  }

  public abstract void setViewModel(PermissionDialogVM viewModel);

  public PermissionDialogVM getViewModel() {
    return mViewModel;
  }

  public static PermissionDialogPermissionBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PermissionDialogPermissionBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<PermissionDialogPermissionBinding>inflateInternal(inflater, R.layout.permission_dialog_permission, root, attachToRoot, component);
  }

  public static PermissionDialogPermissionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PermissionDialogPermissionBinding inflate(LayoutInflater inflater, Object component) {
    // No parent is given, so the view is inflated detached and gets no parent layout params.
    return ViewDataBinding.<PermissionDialogPermissionBinding>inflateInternal(inflater, R.layout.permission_dialog_permission, null, false, component);
  }

  public static PermissionDialogPermissionBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PermissionDialogPermissionBinding bind(View view, Object component) {
    return (PermissionDialogPermissionBinding)bind(component, view, R.layout.permission_dialog_permission);
  }
}

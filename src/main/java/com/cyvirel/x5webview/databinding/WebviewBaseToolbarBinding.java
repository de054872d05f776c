/*
 * Gives typed access to every named view of the default toolbar. The left side has a default area
 * with the back icon and text next to a custom area, the center holds a title text, and the right
 * side likewise has a default and a custom area, plus a close text. The root RelativeLayout is
 * exposed as toolbar, so callers can show, hide or restyle the whole bar without a lookup.
 */
package com.cyvirel.x5webview.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for webview_base_toolbar: the default toolbar: left (back), close, center title and right items.
 */
public abstract class WebviewBaseToolbarBinding extends ViewDataBinding {
  /**
   * This is the layout's root view itself, not a child found by id.
   */
  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final RelativeLayout rlCenterToolBar;

  @NonNull
  public final RelativeLayout rlLeftToolBarCustomArea;

  @NonNull
  public final RelativeLayout rlLeftToolBarDefault;

  @NonNull
  public final RelativeLayout rlRightToolBarCustomArea;

  @NonNull
  public final RelativeLayout rlRightToolBarDefault;

  @NonNull
  public final TextView tbCenterTv;

  @NonNull
  public final TextView tbLeftTv;

  @NonNull
  public final TextView tbRightTv;

  @NonNull
  public final TextView tvClose;

  /**
   * The parameters after toolbar arrive in the index order that the subclass's id table assigns.
   * Adding a view means extending the field list, this parameter list and that table together.
   */
  protected WebviewBaseToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout toolbar,
      ImageView ivLeft,
      RelativeLayout rlCenterToolBar,
      RelativeLayout rlLeftToolBarCustomArea,
      RelativeLayout rlLeftToolBarDefault,
      RelativeLayout rlRightToolBarCustomArea,
      RelativeLayout rlRightToolBarDefault,
      TextView tbCenterTv,
      TextView tbLeftTv,
      TextView tbRightTv,
      TextView tvClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.ivLeft = ivLeft;
    this.rlCenterToolBar = rlCenterToolBar;
    this.rlLeftToolBarCustomArea = rlLeftToolBarCustomArea;
    this.rlLeftToolBarDefault = rlLeftToolBarDefault;
    this.rlRightToolBarCustomArea = rlRightToolBarCustomArea;
    this.rlRightToolBarDefault = rlRightToolBarDefault;
    this.tbCenterTv = tbCenterTv;
    this.tbLeftTv = tbLeftTv;
    this.tbRightTv = tbRightTv;
    this.tvClose = tvClose;
  }
}

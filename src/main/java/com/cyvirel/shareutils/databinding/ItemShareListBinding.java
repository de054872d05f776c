/*
 * Abstract binding for the share grid cell; its public fields reference the cell's row, logo image
 * and label, and ItemShareListBindingImpl fills them in. inflate goes through DataBindingUtil,
 * while bind wraps a view that is already inflated. That view's root tag must be
 * layout/item_share_list_0, or DataBinderMapperImpl throws.
 */
package com.cyvirel.shareutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.xinyjr.R;

/**
 * Binding for R.layout.item_share_list: one share grid cell, layout_2 being its root.
 */
public abstract class ItemShareListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layout_2;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView name;

  protected ItemShareListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layout_2, ImageView logo, TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layout_2 = layout_2;
    this.logo = logo;
    this.name = name;
  }

  @NonNull
  public static ItemShareListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.item_share_list, root, attachToRoot);
  }

  @NonNull
  public static ItemShareListBinding bind(@NonNull View view) {
    // The cast holds because the mapper returns ItemShareListBindingImpl for this layout.
    return (ItemShareListBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_share_list);
  }
}

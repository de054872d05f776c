/*
 * Abstract binding for the share dialog. It exposes moneyLayout and recylerView and a bindable
 * handler field, which setEventHandler in ShareGridDialogBindingImpl sets. inflate and bind go
 * through DataBindingUtil, so the view must carry the layout/share_grid_dialog_0 root tag that
 * DataBinderMapperImpl checks. The root and the cancel view are not public; only the
 * implementation holds them.
 */
package com.cyvirel.shareutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvirel.share.dialog.ShareGridEventHandler;
import com.cyvirel.xinyjr.R;

/**
 * Binding for R.layout.share_grid_dialog: the grid, the area above it and a cancel view that
 * calls eventHandler.cancel().
 */
public abstract class ShareGridDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout moneyLayout;

  @NonNull
  public final RecyclerView recylerView;

  /**
   * The cancel listener reads this at click time; it stays null until setEventHandler is called.
   */
  @Bindable
  protected ShareGridEventHandler mEventHandler;

  protected ShareGridDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout moneyLayout, RecyclerView recylerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.moneyLayout = moneyLayout;
    this.recylerView = recylerView;
  }

  public abstract void setEventHandler(@Nullable ShareGridEventHandler eventHandler);

  @Nullable
  public ShareGridEventHandler getEventHandler() {
    return mEventHandler;
  }

  @NonNull
  public static ShareGridDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.share_grid_dialog, root, attachToRoot);
  }

  @NonNull
  public static ShareGridDialogBinding bind(@NonNull View view) {
    return (ShareGridDialogBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.share_grid_dialog);
  }
}

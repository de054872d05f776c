/*
 * Binding type for the base_binding_lazy_fragment layout, exposing the container FrameLayout into
 * which BaseBindingLazyFragment inflates each subclass layout. The inflate overloads differ only
 * in parent, attach flag and component, and all end in ViewDataBinding.inflateInternal with this
 * layout id. The bind overloads take an already inflated view and resolve it through the
 * registered mapper, which builds BaseBindingLazyFragmentBindingImpl only for the matching tag.
 */
package com.cyvirel.mvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.mvp.R;

public abstract class BaseBindingLazyFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  protected BaseBindingLazyFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  @NonNull
  public static BaseBindingLazyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default DataBindingComponent; the other overloads without a component argument
    // do the same.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseBindingLazyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseBindingLazyFragmentBinding>inflateInternal(inflater, R.layout.base_binding_lazy_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static BaseBindingLazyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseBindingLazyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root comes back detached, with no
    // parent layout params applied.
    return ViewDataBinding.<BaseBindingLazyFragmentBinding>inflateInternal(inflater, R.layout.base_binding_lazy_fragment, null, false, component);
  }

  @NonNull
  public static BaseBindingLazyFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseBindingLazyFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Succeeds only for a root tagged "layout/base_binding_lazy_fragment_0"; an untagged root
    // throws a RuntimeException and a different tag throws IllegalArgumentException.
    return (BaseBindingLazyFragmentBinding)bind(component, view, R.layout.base_binding_lazy_fragment);
  }
}

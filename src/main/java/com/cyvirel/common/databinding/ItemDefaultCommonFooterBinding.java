package com.cyvirel.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.common.R;

/**
 * Binding for R.layout.item_default_common_footer. The layout declares no variables, so only
 * inflate and bind are generated.
 */
public abstract class ItemDefaultCommonFooterBinding extends ViewDataBinding {
    protected ItemDefaultCommonFooterBinding(Object _bindingComponent, View _root,
        int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * With attachToRoot true the inflated view is added to root, and the binding still refers to
     * the layout's own root.
     */
    @NonNull
    public static ItemDefaultCommonFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent to avoid causing too many compilation errors if root
     * element of your layout already has a binding.  If you are using this method in
     * your build code then remove this unnecessary casting from Object to DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ItemDefaultCommonFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The Object-to-DataBindingComponent cast throws ClassCastException if a non-null argument
        // of any other type is passed.
        return ViewDataBinding.<ItemDefaultCommonFooterBinding>inflateInternal(inflater, R.layout.item_default_common_footer, root, attachToRoot, (DataBindingComponent) component);
    }

    /**
     * Inflates detached with no parent, so the caller must add getRoot() to a container.
     */
    @NonNull
    public static ItemDefaultCommonFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent to avoid causing too many compilation errors if root
     * element of your layout already has a binding.  If you are using this method in
     * your build code then remove this unnecessary casting from Object to DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ItemDefaultCommonFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ItemDefaultCommonFooterBinding>inflateInternal(inflater, R.layout.item_default_common_footer, null, false, (DataBindingComponent) component);
    }

    /**
     * The view must be the root of an item_default_common_footer hierarchy.
     */
    @NonNull
    public static ItemDefaultCommonFooterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent to avoid causing too many compilation errors if root
     * element of your layout already has a binding.  If you are using this method in
     * your build code then remove this unnecessary casting from Object to DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ItemDefaultCommonFooterBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast holds only while this layout id maps to this binding class.
        return (ItemDefaultCommonFooterBinding)bind(component, view, R.layout.item_default_common_footer);
    }
}

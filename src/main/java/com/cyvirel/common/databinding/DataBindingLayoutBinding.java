package com.cyvirel.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.common.R;
import com.cyvirel.common.bindingdata.BaseClickListener;

/**
 * Binding for R.layout.data_binding_layout, exposing two bindable BaseClickListener variables:
 * eventHandler and viewModel.
 */
public abstract class DataBindingLayoutBinding extends ViewDataBinding {
    @Bindable
    protected BaseClickListener mEventHandler;

    @Bindable
    protected BaseClickListener mViewModel;

    /**
     * _localFieldCount is the number of observable fields the binding watches; the Impl passes 0.
     */
    protected DataBindingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setEventHandler(@Nullable BaseClickListener eventHandler);

    @Nullable
    public BaseClickListener getEventHandler() {
        return mEventHandler;
    }

    public abstract void setViewModel(@Nullable BaseClickListener viewModel);

    @Nullable
    public BaseClickListener getViewModel() {
        return mViewModel;
    }

    /**
     * A null root with attachToRoot false returns a detached hierarchy, and the caller must add
     * binding.getRoot() itself.
     */
    @NonNull
    public static DataBindingLayoutBinding inflate(@NonNull LayoutInflater inflater,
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
    public static DataBindingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The Object-to-DataBindingComponent cast throws ClassCastException if a non-null argument
        // of any other type is passed.
        return ViewDataBinding.<DataBindingLayoutBinding>inflateInternal(inflater, R.layout.data_binding_layout, root, attachToRoot, (DataBindingComponent) component);
    }

    /**
     * Inflates with no parent and never attaches, so layout params from the XML root are not
     * resolved against a parent.
     */
    @NonNull
    public static DataBindingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static DataBindingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<DataBindingLayoutBinding>inflateInternal(inflater, R.layout.data_binding_layout, null, false, (DataBindingComponent) component);
    }

    /**
     * The view must be the root of a data_binding_layout hierarchy, or the cast in the overload
     * below fails.
     */
    @NonNull
    public static DataBindingLayoutBinding bind(@NonNull View view) {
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
    public static DataBindingLayoutBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The generic bind returns the binding chosen for this layout id, so the cast holds only
        // while that layout maps to this class.
        return (DataBindingLayoutBinding)bind(component, view, R.layout.data_binding_layout);
    }
}

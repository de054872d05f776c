/*
 * Base lazy fragment that first shows the base_binding_lazy_fragment layout and then inflates the
 * subclass's layout inside that layout's container FrameLayout. getLoadingLayout inflates the
 * outer layout and keeps its binding in lazyBaseBindingFragmentBinding. onCreateViewLazy installs
 * that layout as content only when no binding exists yet. It then inflates getLayoutId() into the
 * container and passes the child binding to initView and then to addEvents.
 */
package com.cyvirel.mvp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.mvp.R;
import com.cyvirel.mvp.databinding.BaseBindingLazyFragmentBinding;
import com.cyvirel.mvp.presenter.Presenter;

public abstract class BaseBindingLazyFragment<P extends Presenter> extends MvpBaseLazyFragment<P> {
    protected BaseBindingLazyFragmentBinding lazyBaseBindingFragmentBinding;
    protected ViewDataBinding subDataBinding;

    @Override
    public View getLoadingLayout() {
        // Inflated against the inherited container with attachToRoot false, so the caller decides
        // where the returned root goes; each call replaces the stored binding.
        lazyBaseBindingFragmentBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.base_binding_lazy_fragment, container, false);
        return lazyBaseBindingFragmentBinding.getRoot();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Reuses a binding already made by an earlier getLoadingLayout call instead of inflating a
        // second one.
        if (lazyBaseBindingFragmentBinding == null) {
            setContentView(getLoadingLayout());
        }
        subDataBinding = inflateContentView(getLayoutInflater(), getLayoutId());
        initView(subDataBinding);
        addEvents(subDataBinding);
    }

    protected <T extends ViewDataBinding> T inflateContentView(LayoutInflater layoutInflater, int layoutId) {
        // Requires lazyBaseBindingFragmentBinding to be set, since its container is read here;
        // attachToRoot true adds the child layout straight into that FrameLayout.
        return DataBindingUtil.inflate(layoutInflater, layoutId, lazyBaseBindingFragmentBinding.container, true);
    }

    public abstract int getLayoutId();

    public abstract void initView(ViewDataBinding rootBinding);

    public void addEvents(ViewDataBinding rootBinding) {
    }

    @Override
    public void forward(String routePath) {

    }

    @Override
    public void forward(String routePath, Bundle bundle) {

    }

    @Override
    public void forwardForResult(String routePath, Bundle bundle, int requestCode) {

    }

    @Override
    public void setResult(int resultCode, Bundle bundle) {

    }

    @Override
    public void back() {

    }

    @Override
    public void loading(boolean show) {

    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void showNormalDialog(String content) {
    }
}

/*
 * Base activity that installs a data-bound layout as its content view and hands the binding to
 * subclasses. MvpBaseActivity.onCreate calls convertView with getLayoutId(), which defaults here
 * to base_binding_activity. The layout is set through DataBindingUtil.setContentView, and the
 * resulting binding, kept in subDataBinding, goes first to initView and then to addEvents.
 * Portrait orientation is requested before any of this runs.
 */
package com.cyvirel.mvp.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.mvp.R;
import com.cyvirel.mvp.presenter.Presenter;

/**
 * MVP封装及绑定布局
 */
public abstract class BaseBindingActivity<P extends Presenter> extends MvpBaseActivity<P> {
    protected ViewDataBinding subDataBinding;

    @Override
    public int getLayoutId() {
        return R.layout.base_binding_activity;
    }

    @Override
    public final void convertView(int layoutId) {
        // A layout id of 0 skips inflation, so subDataBinding stays null and neither initView nor
        // addEvents is called.
        if (layoutId != 0) {
            subDataBinding = inflateContentView(layoutId);
            if (subDataBinding != null) {
                initView(subDataBinding);
                addEvents(subDataBinding);
            }
        }
    }

    /**
     * Inflated as the activity's content view.
     */
    protected <T extends ViewDataBinding> T inflateContentView(int layoutId) {
        return DataBindingUtil.setContentView(this, layoutId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, so the orientation is set before MvpBaseActivity builds
        // the toolbar, the content view and the presenter.
        setScreeOrientation();
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置屏幕为竖屏模式
     */
    protected void setScreeOrientation() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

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

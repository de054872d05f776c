/*
 * Ties a presenter's lifecycle to the activity's through a PresenterLifecycleDelegate. The
 * delegate is built with the activity object, using a factory derived from the runtime subclass,
 * and each lifecycle callback forwards to it. Presenter state is saved and restored under one
 * bundle key. The view is attached at the end of onCreate, resumed in onStart and stopped in
 * onStop, then dropped and destroyed in onDestroy. onCreate fixes the order subclasses fill in:
 * toolbar container, toolbar, content view, then presenter.
 */
package com.cyvirel.mvp.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.cyvirel.mvp.interfaces.MvpCommonView;
import com.cyvirel.mvp.interfaces.PresenterFactory;
import com.cyvirel.mvp.interfaces.ViewWithPresenter;
import com.cyvirel.mvp.presenter.Presenter;
import com.cyvirel.mvp.presenter.PresenterLifecycleDelegate;
import com.cyvirel.mvp.presenter.ReflectionPresenterFactory;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

public abstract class MvpBaseActivity<P extends Presenter> extends RxAppCompatActivity implements ViewWithPresenter<P>, MvpCommonView {
    public static final String TAG = "mvp";
    private static final String PRESENTER_STATE_KEY = "presenter_state";

    /**
     * getClass() returns the concrete subclass even in this field initializer, so the factory is
     * built for the activity actually launched, not for this base class.
     */
    private PresenterLifecycleDelegate<P> presenterDelegate = new PresenterLifecycleDelegate<>(ReflectionPresenterFactory.fromViewClass(getClass()));

    @Override
    public PresenterFactory<P> getPresenterFactory() {
        return presenterDelegate == null ? null : presenterDelegate.getPresenterFactory();
    }

    @Override
    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        if (this.presenterDelegate != null) {
            this.presenterDelegate.setPresenterFactory(presenterFactory);
        }
    }

    @Override
    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter's state goes into its own nested bundle, so attachPresenter can hand
        // exactly that bundle back after recreation.
        super.onSaveInstanceState(outState);
        //保存Presenter状态
        outState.putBundle(PRESENTER_STATE_KEY, presenterDelegate.onSaveInstanceState());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarContainerView();
        initToolbar();
        convertView(getLayoutId());
        // Attached last, so the toolbar and the content view already exist when the presenter
        // first sees the view.
        attachPresenter(savedInstanceState);
    }

    /**
     * 设置布局
     */
    public abstract void convertView(int layoutId);

    /**
     * Toolbar资源布局
     */
    public abstract void setToolbarContainerView();

    /**
     * 初始化Toolbar
     */
    public abstract void initToolbar();

    public abstract int getLayoutId();

    protected void attachPresenter(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // State is restored before onAttachView so the presenter starts from the saved bundle;
            // getBundle returns null if the key is absent.
            presenterDelegate.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_STATE_KEY));
        }
        // The launching intent's extras go to the presenter; getExtras() is null when the intent
        // carries none.
        presenterDelegate.onAttachView(this, getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras, possibly null, are forwarded; getIntent() still returns the
        // original intent because setIntent is not called.
        presenterDelegate.onNewIntent(intent.getExtras());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter is resumed in onStart, matching onStop below, so it stays active whenever
        // the activity is visible, even when it is not in the foreground.
        presenterDelegate.onResume();
        //禁止字体放大缩小
        setDefaultTypeFace();
    }

    protected void setDefaultTypeFace() {
        Configuration configuration = this.getResources().getConfiguration();
        // Font scale is forced to 1 and scaledDensity set equal to density, so sp sizes render
        // like dp: at density 3.0 and a user font scale of 1.3, text would use 3.9 pixels per sp
        // but now uses 3.0.
        configuration.fontScale = 1;
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        this.getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenterDelegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenterDelegate != null) {
            // The view is dropped before destroy; the flag passed is false while the activity is
            // being recreated for a configuration change such as rotation, and true otherwise.
            presenterDelegate.onDropView();
            presenterDelegate.onDestroy(!isChangingConfigurations());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees activity results, and below permission answers, before the superclass
        // handles them.
        if (presenterDelegate != null) {
            presenterDelegate.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (presenterDelegate != null) {
            presenterDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

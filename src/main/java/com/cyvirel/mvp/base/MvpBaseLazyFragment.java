/*
 * Fragment base class whose real content is built lazily on the first onResume after each
 * onCreateView; until then a FrameLayout shows an optional loading view. Every lifecycle callback
 * is relayed to a PresenterLifecycleDelegate. The delegate creates the presenter from the class's
 * @RequiresPresenter, attaches it once the content exists, and keeps it across configuration
 * changes through the saved Bundle. Subclasses override onCreateViewLazy and onResumeLazy, and
 * call setContentView with their built view.
 */
package com.cyvirel.mvp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvirel.mvp.interfaces.MvpCommonView;
import com.cyvirel.mvp.interfaces.PresenterFactory;
import com.cyvirel.mvp.interfaces.ViewWithPresenter;
import com.cyvirel.mvp.presenter.Presenter;
import com.cyvirel.mvp.presenter.PresenterLifecycleDelegate;
import com.cyvirel.mvp.presenter.ReflectionPresenterFactory;

/**
 * Fragment base that builds its content on its first resume (onCreateViewLazy) and ties a
 * presenter to its lifecycle through PresenterLifecycleDelegate, as MvpBaseActivity does.
 */
public abstract class MvpBaseLazyFragment<P extends Presenter> extends Fragment implements ViewWithPresenter<P>, MvpCommonView {
    private static final String PRESENTER_STATE_KEY = "presenter_state";

    private PresenterLifecycleDelegate<P> presenterDelegate = new PresenterLifecycleDelegate<>(ReflectionPresenterFactory.fromViewClass(getClass()));

    /**
     * The parent the fragment's view goes into, as onCreateView received it.
     */
    protected ViewGroup container;
    private FrameLayout layout;
    private Bundle savedInstanceState;
    /**
     * Set to false by each onCreateView and to true on that view's first resume, so
     * onCreateViewLazy runs again after the view is re-created.
     */
    private boolean isInit;

    @Override
    public PresenterFactory<P> getPresenterFactory() {
        return presenterDelegate.getPresenterFactory();
    }

    @Override
    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        presenterDelegate.setPresenterFactory(presenterFactory);
    }

    @Override
    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only hands the saved state to the delegate; the presenter is found or created later,
            // on the first getPresenter.
            presenterDelegate.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_STATE_KEY));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        isInit = false;
        layout = new FrameLayout(inflater.getContext());
        View loadingLayout = getLoadingLayout();
        if (loadingLayout != null) {
            layout.addView(loadingLayout);
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isInit) {
            isInit = true;
            // Content is built before onAttachView so that the presenter's onTakeView already sees
            // the finished views.
            onCreateViewLazy(savedInstanceState);
            presenterDelegate.onAttachView(this, getArguments());
        }
        presenterDelegate.onResume();
        onResumeLazy();
    }

    /**
     * Builds the content; runs once per view, on the first resume.
     */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    /**
     * The view shown while the content is built; none by default.
     */
    public View getLoadingLayout() {
        return null;
    }

    /**
     * Valid only after onCreateView, because layout is null before that. Replaces the loading view
     * and any earlier content.
     */
    public void setContentView(View view) {
        layout.removeAllViews();
        layout.addView(view);
    }

    public Context getApplicationContext() {
        return requireContext().getApplicationContext();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the presenter's id and state under presenter_state, which onCreate reads back.
        outState.putBundle(PRESENTER_STATE_KEY, presenterDelegate.onSaveInstanceState());
    }

    @Override
    public void onStop() {
        super.onStop();
        presenterDelegate.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter releases its view together with the fragment's view, but it stays alive
        // until onDestroy.
        presenterDelegate.onDropView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // During a configuration change the presenter is kept for the re-created fragment;
        // otherwise it is destroyed and removed from the delegate's map.
        presenterDelegate.onDestroy(getActivity() == null || !getActivity().isChangingConfigurations());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenterDelegate.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        presenterDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

/*
 * Lazily obtains a presenter from a process-wide map or from a factory, relays the owner's
 * lifecycle callbacks to it, and parks it in that map under a random id on each save. The owner
 * calls onRestoreInstanceState before the first getPresenter and onAttachView when its view is
 * ready. It calls onDestroy with isFinal false when it will be re-created.
 */
package com.cyvirel.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.cyvirel.mvp.interfaces.PresenterFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Carries a presenter through the lifecycle of the activity or fragment that owns it. A presenter
 * whose owner is re-created for a configuration change waits under the id in its saved state.
 */
public final class PresenterLifecycleDelegate<P extends Presenter> {
    private static final String PRESENTER_KEY = "presenter";
    private static final String PRESENTER_ID_KEY = "presenter_id";
    /**
     * Shared by every delegate in the process; it holds presenters that were saved and not yet
     * finally destroyed.
     */
    private static final Map<String, Presenter> PRESENTERS = new HashMap<>();

    private PresenterFactory<P> presenterFactory;
    private P presenter;
    /**
     * Saved state waiting for the next getPresenter; that call clears it.
     */
    private Bundle bundle;

    public PresenterLifecycleDelegate(PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    public PresenterFactory<P> getPresenterFactory() {
        return presenterFactory;
    }

    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    /**
     * The presenter kept over a configuration change, else a new one; null when there is no
     * factory.
     */
    public P getPresenter() {
        if (presenter == null && bundle != null) {
            //noinspection unchecked
            presenter = (P) PRESENTERS.get(bundle.getString(PRESENTER_ID_KEY));
        }
        if (presenter == null && presenterFactory != null) {
            presenter = presenterFactory.createPresenter();
            // A new presenter gets its own saved Bundle, or null on a first start.
            presenter.create(bundle == null ? null : bundle.getBundle(PRESENTER_KEY));
        }
        // Clearing the bundle means restored state is used only once, even when no presenter came
        // of it.
        bundle = null;
        return presenter;
    }

    public Bundle onSaveInstanceState() {
        Bundle state = new Bundle();
        getPresenter();
        if (presenter != null) {
            Bundle presenterBundle = new Bundle();
            presenter.save(presenterBundle);
            state.putBundle(PRESENTER_KEY, presenterBundle);
            String id = UUID.randomUUID().toString();
            // The old id's entry is removed first, so each presenter sits in the map under one id
            // only, the newest one.
            PRESENTERS.values().remove(presenter);
            PRESENTERS.put(id, presenter);
            state.putString(PRESENTER_ID_KEY, id);
        }
        return state;
    }

    public void onRestoreInstanceState(Bundle presenterState) {
        bundle = presenterState;
    }

    public void onAttachView(Object view, Bundle extras) {
        getPresenter();
        if (presenter != null) {
            //noinspection unchecked
            presenter.takeView(view, extras);
        }
    }

    public void onNewIntent(Bundle extras) {
        if (presenter != null) {
            presenter.onNewIntent(extras);
        }
    }

    public void onResume() {
        if (presenter != null) {
            presenter.onResume();
        }
    }

    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
    }

    public void onDropView() {
        if (presenter != null) {
            presenter.dropView();
        }
    }

    public void onDestroy(boolean isFinal) {
        if (presenter != null && isFinal) {
            PRESENTERS.values().remove(presenter);
            presenter.destroy();
            presenter = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (presenter != null) {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

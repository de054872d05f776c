/*
 * Creates a presenter; PresenterLifecycleDelegate calls it only when no kept presenter exists.
 */
package com.cyvirel.mvp.interfaces;

import com.cyvirel.mvp.presenter.Presenter;

public interface PresenterFactory<P extends Presenter> {
    P createPresenter();
}

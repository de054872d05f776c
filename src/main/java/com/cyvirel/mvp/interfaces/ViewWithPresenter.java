/*
 * Lets a view expose and replace the factory, and expose the presenter, that its lifecycle
 * delegate manages.
 */
package com.cyvirel.mvp.interfaces;

import com.cyvirel.mvp.presenter.Presenter;

public interface ViewWithPresenter<P extends Presenter> {
    PresenterFactory<P> getPresenterFactory();

    void setPresenterFactory(PresenterFactory<P> presenterFactory);

    P getPresenter();
}

/*
 * PresenterFactory that builds presenters by reflection from the class named in
 * @RequiresPresenter.
 */
package com.cyvirel.mvp.presenter;

import com.cyvirel.mvp.interfaces.PresenterFactory;
import com.cyvirel.mvp.interfaces.RequiresPresenter;

/**
 * Creates the presenter that a view class names with @RequiresPresenter.
 */
public class ReflectionPresenterFactory<P extends Presenter> implements PresenterFactory<P> {
    private final Class<P> presenterClass;

    public ReflectionPresenterFactory(Class<P> presenterClass) {
        this.presenterClass = presenterClass;
    }

    /**
     * Null when the view class carries no @RequiresPresenter.
     */
    public static <P extends Presenter> ReflectionPresenterFactory<P> fromViewClass(Class<?> viewClass) {
        // getAnnotation also returns an annotation inherited from a superclass, because
        // RequiresPresenter is @Inherited.
        RequiresPresenter annotation = viewClass.getAnnotation(RequiresPresenter.class);
        //noinspection unchecked
        Class<P> presenterClass = annotation == null ? null : (Class<P>) annotation.value();
        return presenterClass == null ? null : new ReflectionPresenterFactory<>(presenterClass);
    }

    @Override
    public P createPresenter() {
        try {
            // Needs an accessible no-argument constructor; any Exception, including one thrown by
            // that constructor, is rethrown as a RuntimeException.
            return presenterClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

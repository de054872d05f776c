/*
 * Kept at runtime and marked @Inherited, so reflection finds the annotation on an annotated view
 * class and on any of its subclasses.
 */
package com.cyvirel.mvp.interfaces;

import com.cyvirel.mvp.presenter.Presenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the presenter class that ReflectionPresenterFactory creates for a view.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresPresenter {
    Class<? extends Presenter> value();
}

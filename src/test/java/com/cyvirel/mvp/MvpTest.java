/*
 * Tests the presenter and data-binding base classes through small subclasses. ScreenActivity and
 * ScreenFragment both name ScreenPresenter in the annotation, inflate the common
 * data_binding_layout and keep the binding handed to initView. ScreenPresenter records the view
 * from onTakeView and whether onDestroy ran. That lets the tests check attachment, survival across
 * recreate, and final destruction. The fragment tests also check that the lazy base puts the
 * inflated root inside its container, including after a detach and re-attach.
 */
package com.cyvirel.mvp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.cyvirel.common.databinding.DataBindingLayoutBinding;
import com.cyvirel.mvp.base.BaseBindingActivity;
import com.cyvirel.mvp.base.BaseBindingLazyFragment;
import com.cyvirel.mvp.interfaces.RequiresPresenter;
import com.cyvirel.mvp.presenter.Presenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MvpTest {

    public static class ScreenPresenter extends Presenter<Object> {
        /**
         * Last view passed to onTakeView. After a recreate it must be the new activity instance.
         */
        Object takenView;
        /**
         * Set by onDestroy. The tests expect it to stay false across recreate and to become true
         * after the final destroy.
         */
        boolean destroyed;

        @Override
        protected void onTakeView(Object view, Bundle extras) {
            takenView = view;
        }

        @Override
        protected void onDestroy() {
            destroyed = true;
        }
    }

    /**
     * The annotation names the presenter class, and getPresenter is expected to return an instance
     * of it attached to this activity.
     */
    @RequiresPresenter(ScreenPresenter.class)
    public static class ScreenActivity extends BaseBindingActivity<ScreenPresenter> {
        ViewDataBinding bound;

        @Override
        public int getLayoutId() {
            return com.cyvirel.common.R.layout.data_binding_layout;
        }

        /**
         * Left empty because these tests check only the content binding and the presenter.
         */
        @Override
        public void setToolbarContainerView() {
        }

        @Override
        public void initToolbar() {
        }

        @Override
        public void initView(ViewDataBinding rootBinding) {
            bound = rootBinding;
        }
    }

    @RequiresPresenter(ScreenPresenter.class)
    public static class ScreenFragment extends BaseBindingLazyFragment<ScreenPresenter> {
        ViewDataBinding bound;

        @Override
        public int getLayoutId() {
            return com.cyvirel.common.R.layout.data_binding_layout;
        }

        @Override
        public void initView(ViewDataBinding rootBinding) {
            bound = rootBinding;
        }

        /**
         * Exposes the base class's container so tests can compare it with the inflated root's
         * parent. It returns Object because only identity is compared.
         */
        Object frame() {
            return lazyBaseBindingFragmentBinding.container;
        }
    }

    @Test
    public void activityGetsItsPresenterAttachedAndItsLayoutInflated() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        assertTrue(activity.bound instanceof DataBindingLayoutBinding);
        // The inflated root must be a direct child of the content frame.
        assertSame(activity.findViewById(android.R.id.content), activity.bound.getRoot().getParent());
        assertNotNull(activity.getPresenter());
        assertSame(activity, activity.getPresenter().takenView);
    }

    @Test
    public void presenterOutlivesAConfigurationChangeAndDiesWithTheFinalDestroy() {
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenPresenter presenter = controller.get().getPresenter();

        // recreate destroys and rebuilds the activity as a configuration change does. The same
        // presenter must come back, attached to the new instance, and not destroyed.
        controller.recreate();
        assertSame(presenter, controller.get().getPresenter());
        assertSame(controller.get(), presenter.takenView);
        assertFalse(presenter.destroyed);

        // This destroy is not part of a configuration change, and it is where the presenter's
        // onDestroy is expected to run.
        controller.pause().stop().destroy();
        assertTrue(presenter.destroyed);
    }

    @Test
    public void lazyFragmentInflatesIntoItsContainerWithPresenterAttached() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScreenFragment fragment = new ScreenFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        assertTrue(fragment.bound instanceof DataBindingLayoutBinding);
        assertSame(fragment.frame(), fragment.bound.getRoot().getParent());
        assertSame(fragment, fragment.getPresenter().takenView);
    }

    @Test
    public void lazyFragmentShowsItsContentAgainWhenItsViewIsRecreated() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScreenFragment fragment = new ScreenFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        // Detach then attach destroys the fragment's view and builds a new one on the same
        // fragment. The checks show the content is placed in the new container under the new view.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();

        assertSame(fragment.frame(), fragment.bound.getRoot().getParent());
        assertSame(fragment.getView(), ((View) fragment.frame()).getParent());
    }
}

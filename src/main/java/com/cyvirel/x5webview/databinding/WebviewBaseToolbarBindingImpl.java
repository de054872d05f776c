/*
 * Builds the toolbar binding from an inflated RelativeLayout root. mapBindings spreads the ten
 * named views over indices 1 to 10, and the private constructor casts each one into the parent's
 * fields. Unlike the other layouts, the root has no separate field and is passed as toolbar. There
 * are no variables, so the dirty flag only marks a rebind that binds nothing.
 */
package com.cyvirel.x5webview.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.x5webview.R;

/**
 * Binding with no variables: the root is bindings[0], the views with ids follow in sViewsWithIds order.
 */
public class WebviewBaseToolbarBindingImpl extends WebviewBaseToolbarBinding {

    /**
     * There are no included layouts to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root. These indices fix the order of the casts in the private constructor,
        // e.g. tv_close at 10 becomes tvClose.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_left, 1);
        sViewsWithIds.put(R.id.rl_center_tool_bar, 2);
        sViewsWithIds.put(R.id.rl_left_tool_bar_custom_area, 3);
        sViewsWithIds.put(R.id.rl_left_tool_bar_default, 4);
        sViewsWithIds.put(R.id.rl_right_tool_bar_custom_area, 5);
        sViewsWithIds.put(R.id.rl_right_tool_bar_default, 6);
        sViewsWithIds.put(R.id.tb_center_tv, 7);
        sViewsWithIds.put(R.id.tb_left_tv, 8);
        sViewsWithIds.put(R.id.tb_right_tv, 9);
        sViewsWithIds.put(R.id.tv_close, 10);
    }

    public WebviewBaseToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 11 is the root plus ten named views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private WebviewBaseToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]
                , (ImageView) bindings[1]
                , (RelativeLayout) bindings[2]
                , (RelativeLayout) bindings[3]
                , (RelativeLayout) bindings[4]
                , (RelativeLayout) bindings[5]
                , (RelativeLayout) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
        );
        // toolbar is bindings[0], so this clears the root's tag before setRootTag stores the
        // binding against root.
        this.toolbar.setTag(null);
        setRootTag(root);
        // Sets one pending rebind, so hasPendingBindings is true until executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the all-ones starting value with the single flag 0x1.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The toolbar layout has no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to bind; only the flags are reset.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}

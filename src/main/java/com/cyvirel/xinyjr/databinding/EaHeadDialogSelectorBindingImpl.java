/*
 * Finds the chooser's root and three views once, through the id table and the root's layout tag,
 * and has nothing to bind after that.
 */
package com.cyvirel.xinyjr.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.cyvirel.xinyjr.R;

/**
 * Binding with no variables or expressions; executeBindings only resets the dirty flags.
 */
public class EaHeadDialogSelectorBindingImpl extends EaHeadDialogSelectorBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps view ids to slots 1 to 3; the root, slot 0, is found by its tag rather than by id.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_cancel, 1);
    sViewsWithIds.put(R.id.tv_select_pic, 2);
    sViewsWithIds.put(R.id.tv_take_photo, 3);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;
  /**
   * All bits set until the constructor's invalidateAll narrows it to one pending bit.
   */
  private long mDirtyFlags = -1L;

  public EaHeadDialogSelectorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 slots: the root (0), tvCancel (1), tvSelectPic (2), tvTakePhoto (3).
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }
  private EaHeadDialogSelectorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the layout tag once the mapping has read it.
    this.mboundView0.setTag(null);
    // Links the root back to this binding so the binding can be looked up from the view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Schedules a rebind; hasPendingBindings stays true until that rebind runs.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Reports every variable as accepted and stores none.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, no change ever asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}

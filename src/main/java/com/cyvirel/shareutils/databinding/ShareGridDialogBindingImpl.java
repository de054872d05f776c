/*
 * The constructor gathers four views into slots, hands slots 2 and 3 to the parent, keeps the root
 * and the cancel view itself, and schedules a full rebind. setEventHandler stores the handler,
 * marks its bit, notifies observers and requests a rebind. executeBindings takes and clears the
 * flags under the lock, then wires the click listener. The listener reads mEventHandler only when
 * clicked, so a handler set after binding still works.
 */
package com.cyvirel.shareutils.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvirel.share.dialog.ShareGridEventHandler;
import com.cyvirel.shareutils.BR;
import com.cyvirel.xinyjr.R;

public class ShareGridDialogBindingImpl extends ShareGridDialogBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only slots 2 and 3 are found by id; slots 0 and 1 come from the mapping itself.
    sViewsWithIds.put(R.id.money_layout, 2);
    sViewsWithIds.put(R.id.recyler_view, 3);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final TextView mboundView1;
  /**
   * Dirty bits: 0x1 eventHandler, 0x2 full rebind.
   */
  private long mDirtyFlags = -1L;
  // The cancel view's listener reads the handler when clicked; with none set a click does nothing.
  private final View.OnClickListener mCallback1 = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Read once into a local, so a concurrent setEventHandler cannot change it between the null
      // check and the call.
      ShareGridEventHandler eventHandler = mEventHandler;
      if (eventHandler != null) {
        eventHandler.cancel();
      }
    }
  };

  public ShareGridDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 slots: the root (0), the cancel view (1, tag binding_1), moneyLayout (2), recylerView (3).
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }
  private ShareGridDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[2]
        , (RecyclerView) bindings[3]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Tags are cleared once the views are mapped.
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only the full-rebind bit is needed, since the listener does not depend on which handler
        // is set.
        mDirtyFlags = 0x2L;
    }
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
    // Any other id returns false, which tells the caller this binding has no such variable.
    if (BR.eventHandler == variableId) {
      setEventHandler((ShareGridEventHandler) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setEventHandler(@Nullable ShareGridEventHandler EventHandler) {
    this.mEventHandler = EventHandler;
    synchronized(this) {
        // Set under the lock, because executeBindings reads and clears the flags as one step.
        mDirtyFlags |= 0x1L;
    }
    // Lets observers of this binding learn that eventHandler changed.
    notifyPropertyChanged(BR.eventHandler);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so this never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the flags together means a change made during this pass sets new bits
      // and gets a rebind of its own.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The listener is a fixed object, so it is set only on a full rebind.
    if ((dirtyFlags & 0x2L) != 0) {
      this.mboundView1.setOnClickListener(mCallback1);
    }
  }
}

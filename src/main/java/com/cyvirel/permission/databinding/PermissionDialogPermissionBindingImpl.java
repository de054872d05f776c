/*
 * Copies PermissionDialogVM values into the dialog layout and routes the two button clicks to
 * PermissionDialog. Setters and observed property changes only set bits in mDirtyFlags and request
 * a rebind; executeBindings later takes and clears those bits under the lock and updates only the
 * views whose bits are set. The view model is registered as observed object 0, so its property
 * notifications arrive in onFieldChange and map to per-property bits. Click listeners are attached
 * once, and each click reads mEventHandler at that moment, so changing the handler needs no
 * rebind.
 */
package com.cyvirel.permission.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.cyvirel.permission.BR;

public class PermissionDialogPermissionBindingImpl extends PermissionDialogPermissionBinding implements com.cyvirel.permission.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;
  @NonNull
  private final TextView mboundView2;
  @NonNull
  private final TextView mboundView3;
  /**
   * Bits: 0x1 view model replaced, 0x2 event handler, 0x4 content, 0x8 cancelBtnVisible, 0x10
   * confirmBackground, 0x20 confirmTextColor, 0x40 full refresh; -1 marks everything dirty until
   * the first pass.
   */
  private long mDirtyFlags = -1L;
  // OnClickListeners for the variables
  private final android.view.View.OnClickListener mCallback1;
  private final android.view.View.OnClickListener mCallback2;

  public PermissionDialogPermissionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings collects four views: index 0 the root, 1 tvContent, 2 and 3 the cancel and
    // confirm texts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private PermissionDialogPermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field: the observed view model in slot 0.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.tvContent.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new com.cyvirel.permission.generated.callback.OnClickListener(this, 1);
    mCallback2 = new com.cyvirel.permission.generated.callback.OnClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment is enough because every mask tested in executeBindings includes 0x40.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Returns false for an unknown variable id so callers can tell it was ignored.
    if (BR.eventHandler == variableId) {
      setEventHandler((com.cyvirel.permission.dialog.PermissionDialog) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel((com.cyvirel.permission.model.PermissionDialogVM) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setEventHandler(@Nullable com.cyvirel.permission.dialog.PermissionDialog EventHandler) {
    this.mEventHandler = EventHandler;
    synchronized(this) {
        // No mask in executeBindings includes 0x2; clicks look up mEventHandler directly when they
        // happen.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.eventHandler);
    super.requestRebind();
  }
  @Override
  public void setViewModel(@Nullable com.cyvirel.permission.model.PermissionDialogVM ViewModel) {
    // Moves the slot 0 observation from any previous view model to this one, so the new object's
    // property changes reach onFieldChange.
    updateRegistration(0, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
        // 0x1 is in every value mask, so a new view model refreshes all four bound values.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only slot 0 exists; returning true tells the base class something was marked dirty and a
    // rebind is due.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((com.cyvirel.permission.model.PermissionDialogVM) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(com.cyvirel.permission.model.PermissionDialogVM ViewModel, int fieldId) {
    // BR._all means every property may have changed, so it is treated like a new view model.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.content) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == BR.cancelBtnVisible) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == BR.confirmBackground) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == BR.confirmTextColor) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock so changes arriving during this pass set fresh bits for
      // the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cyvirel.permission.dialog.PermissionDialog eventHandler = mEventHandler;
    android.graphics.drawable.Drawable viewModelConfirmBackground = null;
    com.cyvirel.permission.model.PermissionDialogVM viewModel = mViewModel;
    java.lang.String viewModelContent = null;
    int viewModelCancelBtnVisible = 0;
    int viewModelConfirmTextColor = 0;

    // 0x7d is every bit except the event handler's, so values are read only when the model or one
    // of its properties changed.
    if ((dirtyFlags & 0x7dL) != 0) {



            // read viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // read viewModel.content
            java.lang.String viewModelContent1 = null;
            // read viewModel.getCancelBtnVisible()
            int viewModelCancelBtnVisible1 = 0;
            // read viewModel.getConfirmTextColor()
            int viewModelConfirmTextColor1 = 0;
            // read viewModel.getConfirmBackground()
            android.graphics.drawable.Drawable viewModelConfirmBackground1 = null;


            // read viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // A null view model leaves null text and background and 0 for visibility (VISIBLE) and
            // text color (fully transparent).
            if (viewModelJavaLangObjectNull) {


                // Example: only content changed gives 0x4; 0x4 & 0x45 is nonzero so content is
                // read, while 0x4 & 0x49, 0x61 and 0x51 are zero and those getters are skipped.
                if ((dirtyFlags & 0x45L) != 0) {
                    // read viewModel.content
                    viewModelContent1 = viewModel.getContent();
                }
                if ((dirtyFlags & 0x49L) != 0) {
                    // read viewModel.getCancelBtnVisible()
                    viewModelCancelBtnVisible1 = viewModel.getCancelBtnVisible();
                }
                if ((dirtyFlags & 0x61L) != 0) {
                    // read viewModel.getConfirmTextColor()
                    viewModelConfirmTextColor1 = viewModel.getConfirmTextColor();
                }
                if ((dirtyFlags & 0x51L) != 0) {
                    // read viewModel.getConfirmBackground()
                    viewModelConfirmBackground1 = viewModel.getConfirmBackground();
                }
            }
            if ((dirtyFlags & 0x45L) != 0) {
                // read viewModel != null ? viewModel.content : null
                viewModelContent = ((viewModelJavaLangObjectNull) ? (viewModelContent1) : (null));
            }
            if ((dirtyFlags & 0x49L) != 0) {
                // read viewModel != null ? viewModel.cancelBtnVisible : 0
                viewModelCancelBtnVisible = ((viewModelJavaLangObjectNull) ? (viewModelCancelBtnVisible1) : (0));
            }
            if ((dirtyFlags & 0x61L) != 0) {
                // read viewModel != null ? viewModel.confirmTextColor : 0
                viewModelConfirmTextColor = ((viewModelJavaLangObjectNull) ? (viewModelConfirmTextColor1) : (0));
            }
            if ((dirtyFlags & 0x51L) != 0) {
                // read viewModel != null ? viewModel.confirmBackground : null
                viewModelConfirmBackground = ((viewModelJavaLangObjectNull) ? (viewModelConfirmBackground1) : (null));
            }
    }
    // Listeners are set only on a full refresh, which the constructor's invalidateAll guarantees
    // once.
    if ((dirtyFlags & 0x40L) != 0) {
            // com.cyvirel.permission.dialog.PermissionDialog.onClickCancel();


            this.mboundView2.setOnClickListener(mCallback1);
            // com.cyvirel.permission.dialog.PermissionDialog.onClickConfirm();
            this.mboundView3.setOnClickListener(mCallback2);
    }
    if ((dirtyFlags & 0x49L) != 0) {

            this.mboundView2.setVisibility(viewModelCancelBtnVisible);
    }
    if ((dirtyFlags & 0x51L) != 0) {

            ViewBindingAdapter.setBackground(this.mboundView3, viewModelConfirmBackground);
    }
    if ((dirtyFlags & 0x61L) != 0) {

            this.mboundView3.setTextColor(viewModelConfirmTextColor);
    }
    if ((dirtyFlags & 0x45L) != 0) {

            TextViewBindingAdapter.setText(this.tvContent, viewModelContent);
    }
  }
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // eventHandler != null
    boolean eventHandlerJavaLangObjectNull = false;
    // eventHandler
    com.cyvirel.permission.dialog.PermissionDialog eventHandler = mEventHandler;



    // 1 is the cancel view and 2 the confirm view, matching the ids given when the listeners were
    // built; a null handler makes the click do nothing.
    switch(sourceId) {
      case 1: {
        // eventHandler.onClickCancel()
        eventHandlerJavaLangObjectNull = (eventHandler) != (null);
        if (eventHandlerJavaLangObjectNull) {


            eventHandler.onClickCancel();
        }
        break;
      }
      case 2: {
        // eventHandler.onClickConfirm()
        eventHandlerJavaLangObjectNull = (eventHandler) != (null);
        if (eventHandlerJavaLangObjectNull) {


            eventHandler.onClickConfirm();
        }
        break;
      }
    }
  }
}

package com.cyvirel.permission.view.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.cyvirel.permission.dialog.RationaleDialogConfig;
import com.cyvirel.permission.interfaces.PermissionCallbacks;
import com.cyvirel.permission.interfaces.RationaleCallbacks;
import com.cyvirel.permission.interfaces.RationaleDialogClickListener;
import com.cyvirel.permission.model.PermissionRequest;

/**
 * Shows the permission rationale dialog. Its configuration lives in the arguments bundle, so it is
 * rebuilt when the fragment is recreated.
 */
public class RationaleDialogFragment extends DialogFragment {
    /**
     * Tag for this dialog fragment.
     */
    public static final String TAG = "RationaleDialogFragment";

    // Listener for permissions callback, taken from the parent fragment or the context.
    private PermissionCallbacks mPermissionCallbacks;

    // Listener for rationale callbacks, taken from the parent fragment or the context.
    private RationaleCallbacks mRationaleCallbacks;

    /**
     * Set once the instance state has been saved; the dialog is not shown after that.
     */
    private boolean mStateSaved = false;

    /**
     * Creates a new instance of {@link RationaleDialogFragment} that has been correctly
     * configured with a {@link PermissionRequest}.
     *
     * @param title   title of the dialog
     * @param message message of the dialog
     * @param request the request parameters
     * @return a new instance of {@link RationaleDialogFragment} (never null)
     */
    public static RationaleDialogFragment newInstance(String title, String message,
                                                      PermissionRequest request) {
        // Create new Fragment
        RationaleDialogFragment dialogFragment = new RationaleDialogFragment();

        // Initialize configuration.
        RationaleDialogConfig config = new RationaleDialogConfig(title, message, request);

        // Set arguments
        dialogFragment.setArguments(config.toBundle());

        return dialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Take the callbacks from the parent fragment first; a context implementing them overrides it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getParentFragment() != null) {
            if (getParentFragment() instanceof PermissionCallbacks) {
                mPermissionCallbacks = (PermissionCallbacks) getParentFragment();
            }

            if (getParentFragment() instanceof RationaleCallbacks) {
                mRationaleCallbacks = (RationaleCallbacks) getParentFragment();
            }
        }

        if (context instanceof PermissionCallbacks) {
            mPermissionCallbacks = (PermissionCallbacks) context;
        }

        if (context instanceof RationaleCallbacks) {
            mRationaleCallbacks = (RationaleCallbacks) context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Once state is saved, a show() commit would throw IllegalStateException. This flag lets
        // showAllowingStateLoss skip the show instead.
        mStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // FragmentManager.isStateSaved exists only from API 26. Older versions rely on this
        // instance's own flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.isStateSaved()) {
                return;
            }
        }
        Log.d("permlog", "showAllowingStateLoss: mStateSaved = " + mStateSaved);
        if (mStateSaved) {
            return;
        }
        show(manager, tag);
        Log.d("permlog", "showAllowingStateLoss: show ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the permission callbacks are cleared. The rationale callbacks keep their reference.
        mPermissionCallbacks = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so back or an outside touch cannot dismiss the dialog without a button
        // choice.
        setCancelable(false);
        // Initialize configuration from arguments
        RationaleDialogConfig config = new RationaleDialogConfig(getArguments());

        // Create the click listener for the dialog buttons
        RationaleDialogClickListener clickListener =
                new RationaleDialogClickListener(this, config, mPermissionCallbacks,
                        mRationaleCallbacks);

        return config.createSupportDialog(getActivity(), clickListener);
    }
}

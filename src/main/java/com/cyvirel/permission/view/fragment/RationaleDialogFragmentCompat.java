/*
 * Shows the rationale alert as a dialog fragment whose arguments carry a RationaleDialogConfig.
 * onAttach finds who should hear the answers. onCreateDialog rebuilds the config from the
 * arguments and wires it, with those receivers, into a RationaleDialogClickListener, so the
 * receivers must be found before the dialog is created.
 */
package com.cyvirel.permission.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cyvirel.permission.dialog.RationaleDialogConfig;
import com.cyvirel.permission.interfaces.PermissionCallbacks;
import com.cyvirel.permission.interfaces.RationaleCallbacks;
import com.cyvirel.permission.interfaces.RationaleDialogClickListener;
import com.cyvirel.permission.model.PermissionRequest;

/**
 * The androidx twin of RationaleDialogFragment, shown in a support FragmentManager.
 */
public class RationaleDialogFragmentCompat extends AppCompatDialogFragment {
    public static final String TAG = "RationaleDialogFragmentCompat";

    private PermissionCallbacks mPermissionCallbacks;
    private RationaleCallbacks mRationaleCallbacks;

    public static RationaleDialogFragmentCompat newInstance(String title, String message,
                                                            PermissionRequest request) {
        RationaleDialogFragmentCompat dialogFragment = new RationaleDialogFragmentCompat();
        // Arguments survive recreation of the fragment, so the dialog's text and request come back
        // with it.
        dialogFragment.setArguments(new RationaleDialogConfig(title, message, request).toBundle());
        return dialogFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment first; a context implementing the callbacks overrides it.
        if (getParentFragment() instanceof PermissionCallbacks) {
            // For example, when a parent fragment and the activity both implement
            // PermissionCallbacks, the activity ends up as the receiver, because its check runs
            // last.
            mPermissionCallbacks = (PermissionCallbacks) getParentFragment();
        }
        if (getParentFragment() instanceof RationaleCallbacks) {
            mRationaleCallbacks = (RationaleCallbacks) getParentFragment();
        }
        if (context instanceof PermissionCallbacks) {
            mPermissionCallbacks = (PermissionCallbacks) context;
        }
        if (context instanceof RationaleCallbacks) {
            mRationaleCallbacks = (RationaleCallbacks) context;
        }
    }

    /**
     * Shows nothing once the manager has saved its state.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Calling show after the manager has saved its state would throw IllegalStateException.
        // This method returns with nothing shown instead, and the caller gets no sign of it.
        if (manager.isStateSaved()) {
            return;
        }
        show(manager, tag);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPermissionCallbacks = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Makes the fragment non-cancelable as well as the alert, so back cannot dismiss it.
        setCancelable(false);
        RationaleDialogConfig config = new RationaleDialogConfig(getArguments());
        RationaleDialogClickListener clickListener = new RationaleDialogClickListener(this, config,
                mPermissionCallbacks, mRationaleCallbacks);
        // requireContext throws rather than returning null when no context is attached.
        return config.createSupportDialog(requireContext(), clickListener);
    }
}

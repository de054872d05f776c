/*
 * Binds a PermissionDialogVM and a PermissionDialog to the permission_dialog_permission layout. It
 * checks that text, confirm colour and cancel visibility follow the model, including changes made
 * after binding, and that both buttons call the dialog's listener. Bindings are applied only on
 * executePendingBindings, so each check follows a call to it.
 */
package com.cyvirel.permission.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.cyvirel.permission.R;
import com.cyvirel.permission.dialog.PermissionDialog;
import com.cyvirel.permission.model.PermissionDialogVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogPermissionBindingTest {

    @Test
    public void showsTheModelFollowsItsChangesAndForwardsBothClicks() {
        Application app = RuntimeEnvironment.getApplication();
        // Inflated without a parent or a shown dialog, so the binding is exercised on its own.
        PermissionDialogPermissionBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(app), R.layout.permission_dialog_permission, null, false);
        final List<Integer> clicks = new ArrayList<>();
        // The dialog serves only as the event handler; its listener records which button each
        // click reports.
        PermissionDialog dialog = new PermissionDialog(app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                clicks.add(which);
            }
        });
        PermissionDialogVM vm = new PermissionDialogVM();
        vm.setContent("需要相机权限");
        vm.setConfirmTextColor(0xFF112233);
        binding.setViewModel(vm);
        binding.setEventHandler(dialog);
        binding.executePendingBindings();

        // Relies on the layout's order: the root's second child holds the buttons, cancel first
        // and confirm second.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) binding.getRoot()).getChildAt(1);
        View cancel = buttons.getChildAt(0);
        TextView confirm = (TextView) buttons.getChildAt(1);
        assertEquals("需要相机权限", binding.tvContent.getText().toString());
        assertEquals(0xFF112233, confirm.getCurrentTextColor());
        assertEquals(View.VISIBLE, cancel.getVisibility());

        // Changing the model after binding must reach the views on the next
        // executePendingBindings.
        vm.setContent("已拒绝");
        vm.setCancelBtnVisible(View.GONE);
        binding.executePendingBindings();
        assertEquals("已拒绝", binding.tvContent.getText().toString());
        assertEquals(View.GONE, cancel.getVisibility());

        cancel.performClick();
        confirm.performClick();
        assertEquals(2, clicks.size());
        // Cancel reports BUTTON_NEGATIVE and confirm BUTTON_POSITIVE, in click order.
        assertTrue(clicks.get(0) == DialogInterface.BUTTON_NEGATIVE
                && clicks.get(1) == DialogInterface.BUTTON_POSITIVE);
    }
}

/*
 * Holds the rationale-dialog logic shared by helpers whose hosts use the AndroidX fragment
 * library, leaving each subclass to supply the FragmentManager. The dialog is a
 * RationaleDialogFragmentCompat kept under one fixed tag, so repeated rationale requests reuse or
 * replace a single instance instead of stacking dialogs.
 */
package com.cyvirel.permission.helper;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvirel.permission.R;
import com.cyvirel.permission.model.PermissionRequest;
import com.cyvirel.permission.utils.PermissionInstanceUtils;
import com.cyvirel.permission.view.fragment.RationaleDialogFragmentCompat;

/**
 * Function: 处理权限得帮助类
 *
 */
public abstract class BaseSupportPermissionsHelper<T> extends PermissionHelper<T> {

    public BaseSupportPermissionsHelper(T host) {
        super(host);
    }

    /**
     * Must return the manager that owns the dialog. The same manager is used for the lookup, the
     * removal and the add, so the tag search finds earlier dialogs.
     */
    public abstract FragmentManager getSupportFragmentManager();

    @Override
    public void showRequestPermissionRationale(@NonNull PermissionRequest permRequest) {
        FragmentManager fm = getSupportFragmentManager();
        // 清除已经存在的 Fragment
        Fragment fragment = fm.findFragmentByTag("RationaleDialogFragmentCompat");
        if (fragment instanceof RationaleDialogFragmentCompat)  {
            Log.d("devlog", "BaseSupportPermissionsHelper Found existing fragment, not showing rationale.");
            // Only reveals the hidden dialog; its rationale text stays as it was first built, and
            // permRequest is ignored on this path.
            if (fragment.isHidden()){
                Log.d("devlog", "BaseSupportPermissionsHelper showRequestPermissionRationale: show again");
                fm.beginTransaction()
                        .show(fragment)
                        .commitAllowingStateLoss();
            }else {
                Log.d("devlog", "BaseSupportPermissionsHelper showRequestPermissionRationale: create new fragment");
                // The removal commits before the replacement, which takes the same tag so the
                // lookup above finds it.
                fm.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
                // 弹出一个对话框请求权限
                String rationalePermDes = permRequest.getRationalePermissionDesc();

                // The app name from R.string.app_name is added as the first format argument only
                // for necessary permissions, so necessary and optional rationale patterns differ
                // in argument count. A null description prints as "null".
                String rat = permRequest.getIsNecessary()
                        ? String.format(permRequest.getRationale(), PermissionInstanceUtils.INSTANCE.getResources().getString(R.string.app_name),rationalePermDes)
                        : String.format(permRequest.getRationale(), rationalePermDes);

                RationaleDialogFragmentCompat
                        .newInstance(rat, rationalePermDes, permRequest)
                        .showAllowingStateLoss(fm, "RationaleDialogFragmentCompat");
            }
        } else {

            // 弹出一个对话框请求权限
            String rationalePermDes = permRequest.getRationalePermissionDesc();
            // 如果当前权限是必须权限,提示内容中加上应用名称
            String rat = permRequest.getIsNecessary()
                    ? String.format(permRequest.getRationale(), PermissionInstanceUtils.INSTANCE.getResources().getString(R.string.app_name),rationalePermDes)
                    : String.format(permRequest.getRationale(), rationalePermDes);

            // No dialog is under the tag yet, so a new one is built from the formatted text, the
            // raw description and the request it will act on.
            RationaleDialogFragmentCompat
                    .newInstance(rat, rationalePermDes, permRequest)
                    .showAllowingStateLoss(fm, "RationaleDialogFragmentCompat");
        }
    }
}

/*
 * Defines the host-independent permission flow and picks a concrete helper for an Activity or
 * AndroidX Fragment host, by API level and host type. Callers go through requestPermissions, which
 * asks the subclass whether any permission needs a rationale. It then requests directly, shows the
 * subclass's rationale dialog, or hands the case to the host's PermissionCallbacks. A per-instance
 * map from permission names to Chinese display labels supplies the text placed in rationale
 * dialogs, and subclasses supply the four abstract operations that touch the platform.
 */
package com.cyvirel.permission.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cyvirel.permission.interfaces.PermissionCallbacks;
import com.cyvirel.permission.model.PermissionRequest;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Function: PermissionHelper
 *
 */
public abstract class PermissionHelper<T> {

    private T mHost;

    /**
     * Filled by the constructor; a permission absent from the map yields a null label.
     */
    protected HashMap<String, String> permissions= new HashMap<>();

    public PermissionHelper(T host) {
        // Field initializers run before the constructor body, so the map already exists here.
        initPermissionMap();
        mHost = host;
    }

    @NotNull
    public static PermissionHelper<? extends Activity> newInstance(Activity host) {
        // Below API 23 (M) permissions are granted at install time, so the low-API helper is
        // returned instead of a runtime one.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LowApiPermissionsHelper<>(host);
        } else {
            // AppCompat activities get the AndroidX dialog path; any other Activity gets the
            // platform fragment path.
            if (host instanceof AppCompatActivity) {
                return new AppCompatActivityPermissionsHelper((AppCompatActivity) host);
            } else {
                return new ActivityPermissionHelper(host);
            }
        }
    }

    @NotNull
    public static PermissionHelper<Fragment> newInstance(Fragment host) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LowApiPermissionsHelper<>(host);
        } else {
            return new SupportFragmentPermissionHelper(host);
        }
    }

    private void initPermissionMap() {
        permissions.put(Manifest.permission.READ_CALENDAR, "日历");
        permissions.put(Manifest.permission.WRITE_CALENDAR, "日历");

        permissions.put(Manifest.permission.CAMERA, "相机");

        permissions.put(Manifest.permission.READ_CONTACTS, "读取联系人");
        permissions.put(Manifest.permission.WRITE_CONTACTS, "添加联系人");

        permissions.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置信息");
        permissions.put(Manifest.permission.ACCESS_COARSE_LOCATION, "位置信息");

        permissions.put(Manifest.permission.RECORD_AUDIO, "麦克风");

        permissions.put(Manifest.permission.READ_PHONE_STATE, "电话（实际为读取本机识别码）");
        permissions.put(Manifest.permission.CALL_PHONE, "拨打电话");
        permissions.put(Manifest.permission.WRITE_CALL_LOG, "电话");
        permissions.put("com.android.voicemail.permission.ADD_VOICEMAIL", "语音邮件");

        // BODY_SENSORS gets a label only on API 20 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            permissions.put(Manifest.permission.BODY_SENSORS, "传感器");
        }

        permissions.put(Manifest.permission.SEND_SMS, "发送短信");
        permissions.put(Manifest.permission.RECEIVE_SMS, "接收短信");
        permissions.put(Manifest.permission.READ_SMS, "读取短信");
        permissions.put(Manifest.permission.RECEIVE_WAP_PUSH, "接收推送短信");
        permissions.put(Manifest.permission.RECEIVE_MMS, "接收彩信");

        permissions.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储卡");
        permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储卡");
    }

    public abstract void directRequestPermissions(int requestCode, @NonNull String... perms);

    public abstract boolean shouldShowRequestPermissionRationale(@NonNull String perm);

    public abstract Context getContext();

    public abstract void showRequestPermissionRationale(@NonNull PermissionRequest permRequest);

    /**
     * 返回第一个 shouldShowRequestPermissionRationale == true 的权限
     * @param perms
     * @return
     */
    private String shouldShowRationale(@NonNull String... perms) {
        for (String perm : perms) {
            boolean should = shouldShowRequestPermissionRationale(perm);
            if(should) {
                return perm;
            }
        }
        // An empty string signals that no permission needs a rationale, including when perms is
        // empty.
        return "";
    }

    public void requestPermissions(@NonNull PermissionRequest permRequest, boolean hasShouldShowRational) {
        // 任意一个权限需要解释的时候，就再次提示一次
        String shouldShowRationalePermission = shouldShowRationale(permRequest.getPerms());
        // For example, with CAMERA and RECORD_AUDIO where only RECORD_AUDIO has the rationale flag
        // set, RECORD_AUDIO is picked and its label drives the dialog.
        if (!TextUtils.isEmpty(shouldShowRationalePermission)) {
            if (hasShouldShowRational) {
                // The context comes from the request's own helper; for a fragment helper this is
                // its Activity. If that context does not implement PermissionCallbacks, nothing is
                // requested or shown.
                Object context = permRequest.getHelper().getContext();
                if(context instanceof PermissionCallbacks) {
                    List<String> deniedPermission = new ArrayList<>();
                    deniedPermission.add(shouldShowRationalePermission);
                    ((PermissionCallbacks) context).shouldShowRational(permRequest.getRequestCode(), deniedPermission);
                }
            } else {
                // The label must be set before the dialog is built, since the dialog text is
                // formatted from it.
                permRequest.setRationalePermissionDesc(permissions.get(shouldShowRationalePermission));
                showRequestPermissionRationale(permRequest);
            }
        } else {
            directRequestPermissions(permRequest.getRequestCode(), permRequest.getPerms());
        }
    }

    /**
     * 是否有部分权限被永久拒绝
     * @param somePermissions 需要的一部分权限
     * @return 有任一权限被永久拒绝
     */
    public boolean somePermissionPermanentlyDenied(@NotNull List<String> somePermissions) {
        boolean isPermanentlyDenied = false;
        // Stops at the first permission with no rationale flag; an empty list gives false.
        for (String somePermission : somePermissions) {
            if(permissionPermanentlyDenied(somePermission)) {
                isPermanentlyDenied = true;
                break;
            }
        }
        return isPermanentlyDenied;
    }

    /**
     * 权限是否被永久拒绝
     * @param permission 权限
     * @return 是否被永久拒绝
     */
    public boolean permissionPermanentlyDenied(@NotNull String permission) {
        // 被拒绝但不显示弹框,就认为是永久拒绝;
        return !shouldShowRequestPermissionRationale(permission);
    }

    /**
     * 任意权限被拒绝
     * @param perms 权限
     * @return 否任意权限被拒绝
     */
    public boolean somePermissionDenied(@NonNull String... perms) {
        // True when at least one permission has the rationale flag, meaning it was denied but may
        // still be asked again; empty input gives false.
        return !TextUtils.isEmpty(shouldShowRationale(perms));
    }

    public T getHost() {
        return mHost;
    }

    /**
     * Returns null for permissions not listed in initPermissionMap.
     */
    public String getPermissionDescribe(String perm) {
        return permissions.get(perm);
    }

}

/*
 * Fluent entry point for runtime permission requests. with() captures a Context, and for a
 * FragmentActivity or Fragment it also sets up a lazily created headless PermissionFragment.
 * permission() and isNecessary() set up the request, and subscribe() passes it to
 * PermissionActivity.requestPermissions with the caller's callback. Sets marked necessary are kept
 * in the static necessaryPermissions, so checkNecessaryPermission can request them again later
 * with an empty callback. A static PermissionDialogConfig, replaceable through init, is shared
 * process-wide.
 */
package com.cyvirel.permission;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvirel.permission.interfaces.BasePermissionCallback;
import com.cyvirel.permission.utils.PermissionDialogConfig;
import com.cyvirel.permission.view.PermissionActivity;
import com.cyvirel.permission.view.fragment.PermissionFragment;

import java.util.Arrays;

public class EAPermissions {

  private static final String TAG = EAPermissions.class.getSimpleName();

  private String[] permissions;
  private boolean isNecessary;
  /**
   * Static and shared by every instance; holds the last permission set subscribed as necessary.
   */
  public static String[] necessaryPermissions;

  private Context context;
  /**
   * Lazy so the fragment transaction runs only on first get(); stays null when the context is not
   * a FragmentActivity.
   */
  private Lazy<PermissionFragment> mPermissionFragment;

  public static EAPermissions with(Activity activity) {
    return new EAPermissions(activity);
  }

  /**
   * The context comes from fragment.getActivity(), which is null while the fragment is detached.
   */
  public static EAPermissions with(Fragment fragment) {
    return new EAPermissions(fragment);
  }

  public static EAPermissions with(View view) {
    return new EAPermissions(view.getContext());
  }

  public static EAPermissions with(Context context) {
    return new EAPermissions(context);
  }

  /**
   * Replaces the default config below for every later reader of the static field.
   */
  public static void init(PermissionDialogConfig permissionDialogConfig) {
    EAPermissions.permissionDialogConfig = permissionDialogConfig;
  }

  /**
   * Default built from an empty Builder, in use until init is called.
   */
  public static PermissionDialogConfig permissionDialogConfig = new PermissionDialogConfig.Builder().build();


  /**
   * Must be called before subscribe, otherwise a null array is passed to PermissionActivity.
   */
  public EAPermissions permission(String... permissions) {
    this.permissions = permissions;
    return this;
  }

  public EAPermissions isNecessary(boolean necessary) {
    this.isNecessary = necessary;
    return this;
  }

  public void subscribe(BasePermissionCallback permissionCallback) {

    Log.d("wzy","EAPermissions subscribe: permissions = " + printArray(this.permissions) + " || isNecessary = " + isNecessary);

    // The request is sent before necessaryPermissions is updated, so a later
    // checkNecessaryPermission uses this set.
    PermissionActivity.requestPermissions(context, permissions, isNecessary, permissionCallback);

    if(isNecessary){
      // Arrays.equals compares contents, so an equal new array leaves the stored reference
      // unchanged; two nulls also count as equal.
      if(!Arrays.equals(necessaryPermissions,permissions)){
        necessaryPermissions = permissions;
      }
    }
  }

  private static void registerBroadcastReceiver(Context context) {
    Log.d("wzy","EAPermissions registerBroadcastReceiver: ");
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_USER_FOREGROUND);

    LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent == null ? "" : intent.getAction();
        if(Intent.ACTION_USER_FOREGROUND.equals(action)){

          Log.d("wzy","EAPermissions registerBroadcastReceiver onReceive: necessaryPermissions = " + printArray(necessaryPermissions));

          EAPermissions.with(context).permission(necessaryPermissions).isNecessary(true).start();
        }
      }
    },filter);
  }

  /**
   * Does nothing until some set has been subscribed with isNecessary(true).
   */
  public static void checkNecessaryPermission(Context context) {
    if(necessaryPermissions!=null){
      EAPermissions.with(context).permission(necessaryPermissions).isNecessary(true).start();
    }
  }

  /**
   * The callback's onPermissionGranted is empty, so the outcome of a repeated necessary request is
   * not reported anywhere.
   */
  private void start() {
    PermissionActivity.requestPermissions(context, permissions, isNecessary, new BasePermissionCallback() {
      @Override
      public void onPermissionGranted() {

      }
    });
  }

  private EAPermissions(Context context) {
    this.context = context;

    // Other context types skip fragment setup and leave mPermissionFragment null.
    if (context instanceof FragmentActivity) {
      this.mPermissionFragment = getLazySingleton(((FragmentActivity) context).getSupportFragmentManager());
    }
  }

  private EAPermissions(Fragment fragment) {
    this.context = fragment.getActivity();

    this.mPermissionFragment = getLazySingleton(fragment.getChildFragmentManager());
  }

  private Lazy<PermissionFragment> getLazySingleton(final FragmentManager fragmentManager) {
    return new Lazy<PermissionFragment>() {

      private PermissionFragment rxPermissionsFragment;

      @Override
      public synchronized PermissionFragment get() {
        if (rxPermissionsFragment == null) {
          rxPermissionsFragment = getPermissionsFragment(fragmentManager);
        }
        return rxPermissionsFragment;
      }

    };
  }

  private PermissionFragment getPermissionsFragment(FragmentManager fragmentManager) {
    // Reuses a fragment already added under TAG, so repeated with() calls on the same
    // FragmentManager share one instance.
    PermissionFragment rxPermissionsFragment = findPermissionsFragment(fragmentManager);
    boolean isNewInstance = rxPermissionsFragment == null;
    if (isNewInstance) {
      rxPermissionsFragment = new PermissionFragment();
      fragmentManager
              .beginTransaction()
              .add(rxPermissionsFragment, TAG)
              .commitNow();
    }
    return rxPermissionsFragment;
  }

  private PermissionFragment findPermissionsFragment(FragmentManager fragmentManager) {
    return (PermissionFragment) fragmentManager.findFragmentByTag(TAG);
  }

  public boolean isMarshmallow() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  /**
   * {"a","b"} gives "a || b || " with a trailing separator; null gives "array null".
   */
  public static String printArray(String[] array) {

    StringBuilder logStr = new StringBuilder();
    if (array != null) {
      for (int i = 0; i < array.length; i++) {
        logStr.append(array[i]);
        logStr.append(" || ");
      }
      return logStr.toString();
    } else return "array null";
  }

  /**
   * Minimal supplier used to defer creation of the PermissionFragment.
   */
  public interface Lazy<V> {
    V get();
  }
}

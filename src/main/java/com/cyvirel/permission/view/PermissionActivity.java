/*
 * Runs a permission request from any Context by starting a host activity and passing the caller's
 * callback through a static id registry. requestPermissions stores the callback under a new id and
 * puts only the id and the permissions in the Intent. onCreate looks the callback up, attaches
 * PermissionFragment once, and starts the request with a wrapped callback that finishes the
 * activity. onDestroy drops the registry entry only when the activity is really finishing, so a
 * recreated instance still finds it.
 */
package com.cyvirel.permission.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvirel.permission.interfaces.BasePermissionCallback;
import com.cyvirel.permission.interfaces.PermissionCallback;
import com.cyvirel.permission.interfaces.PermissionCallbacks;
import com.cyvirel.permission.view.fragment.PermissionFragment;

import java.util.List;

/**
 * A screen with nothing of its own on it that hosts PermissionFragment for one request, so a
 * request can start from any Context. It closes when the request ends: granted, reported to a
 * PermissionCallback, or rationale declined. Back from the settings page, the fragment checks
 * again.
 */
public class PermissionActivity extends AppCompatActivity implements PermissionCallbacks {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_CALLBACK_ID = "callback_id";
    private static final String FRAGMENT_TAG = "PermissionFragment";
    /** The request code PermissionFragment opens the settings page with. */
    private static final int REQUEST_CODE_SETTING = 235;

    // Callbacks cannot travel in an Intent; each waits here under its request's id.
    private static final SparseArray<BasePermissionCallback> CALLBACKS = new SparseArray<>();
    /**
     * Ids start at 1, because the first call pre-increments from 0. A missing extra reads as 0 in
     * onCreate and so finds no callback.
     */
    private static int sLastId;

    private PermissionFragment mFragment;
    private int mCallbackId;

    /**
     * Starts the request. isNecessary is kept by EAPermissions (checkNecessaryPermission); the
     * request itself is the same.
     */
    public static void requestPermissions(Context context, String[] permissions, boolean isNecessary,
                                          BasePermissionCallback callback) {
        int id;
        // The lock makes the id increment and the put a single step, so two callers never share an
        // id.
        synchronized (CALLBACKS) {
            id = ++sLastId;
            CALLBACKS.put(id, callback);
        }
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_CALLBACK_ID, id);
        if (!(context instanceof Activity)) {
            // Starting an activity from a Context that is not an Activity, such as the
            // application, requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallbackId = getIntent().getIntExtra(EXTRA_CALLBACK_ID, 0);
        BasePermissionCallback callback;
        synchronized (CALLBACKS) {
            callback = CALLBACKS.get(mCallbackId);
        }
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (callback == null || permissions == null) {
            // Restored after the process died: the caller is gone.
            finish();
            return;
        }
        // After a configuration change the fragment manager has already restored the fragment
        // under this tag, so it is reused rather than added a second time.
        mFragment = (PermissionFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (mFragment == null) {
            mFragment = new PermissionFragment();
            // commitNow attaches the fragment synchronously, so it is in place before request is
            // called on it.
            getSupportFragmentManager().beginTransaction().add(mFragment, FRAGMENT_TAG).commitNow();
        }
        mFragment.request(permissions, endingWith(callback));
    }

    /**
     * The caller's callback, of the same kind, closing this screen after each answer.
     */
    private BasePermissionCallback endingWith(final BasePermissionCallback callback) {
        // The wrapper keeps the caller's callback type. A PermissionCallback stays one, so
        // PermissionFragment still treats it as the kind that shows no dialog of its own.
        if (callback instanceof PermissionCallback) {
            final PermissionCallback permissionCallback = (PermissionCallback) callback;
            return new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    permissionCallback.onPermissionGranted();
                    finish();
                }

                @Override
                public void shouldShowRational(List<String> permissions) {
                    permissionCallback.shouldShowRational(permissions);
                    finish();
                }

                @Override
                public void onPermissionReject(List<String> permissions) {
                    permissionCallback.onPermissionReject(permissions);
                    finish();
                }
            };
        }
        return new BasePermissionCallback() {
            @Override
            public void onPermissionGranted() {
                callback.onPermissionGranted();
                finish();
            }
        };
    }

    /**
     * Reached from the rationale dialog's negative button: the request ends denied.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        finish();
    }

    /**
     * Reached from the helper when a PermissionCallback's permission wants a rationale again.
     */
    @Override
    public void shouldShowRational(int requestCode, List<String> rationalPerms) {
        mFragment.shouldShowRational(requestCode, rationalPerms);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTING) {
            // A broadcast local to this process tells listeners that the user has come back from
            // the settings page.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Intent.ACTION_USER_FOREGROUND));
        }
    }

    @Override
    protected void onDestroy() {
        // A rotation also destroys the activity, but without finishing, and in that case the
        // callback must stay for the new instance.
        if (isFinishing()) {
            synchronized (CALLBACKS) {
                CALLBACKS.remove(mCallbackId);
            }
        }
        super.onDestroy();
    }
}

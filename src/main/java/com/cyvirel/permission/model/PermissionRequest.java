/*
 * Describes one permission request and is built through Builder, which wraps an Activity or
 * Fragment host in a PermissionHelper. The permission array is copied when the request is built
 * and again on every read, so neither the builder's caller nor a getter's caller can change the
 * request's list. A request read back from serialized form returns null from getHelper, because a
 * transient final field is restored to its default.
 */
package com.cyvirel.permission.model;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.cyvirel.permission.helper.PermissionHelper;

import java.io.Serializable;

/**
 * One permission request: the permissions, its request code, the rationale text and the helper
 * that talks to the host. It travels in the rationale dialog's arguments; the helper, which holds
 * the host, is not serialized.
 */
public final class PermissionRequest implements Serializable {
    private final transient PermissionHelper<?> mHelper;
    private final String[] mPerms;
    private final int mRequestCode;
    private final String mRationale;
    private final boolean mIsNecessary;
    /**
     * The only field that can change after build, through setRationalePermissionDesc.
     */
    private String mRationalePermissionDesc;

    private PermissionRequest(Builder builder) {
        mHelper = builder.mHelper;
        // Copying here means that later changes to the varargs array the builder was given do not
        // reach the request.
        mPerms = builder.mPerms.clone();
        mRequestCode = builder.mRequestCode;
        mRationale = builder.mRationale;
        mIsNecessary = builder.mIsNecessary;
        mRationalePermissionDesc = builder.mRationalePermissionDesc;
    }

    public PermissionHelper<?> getHelper() {
        return mHelper;
    }

    public String[] getPerms() {
        // Returns a fresh copy on each call, so editing it leaves the request untouched.
        return mPerms.clone();
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String getRationale() {
        return mRationale;
    }

    public boolean getIsNecessary() {
        return mIsNecessary;
    }

    public String getRationalePermissionDesc() {
        return mRationalePermissionDesc;
    }

    public void setRationalePermissionDesc(String rationalePermissionDesc) {
        mRationalePermissionDesc = rationalePermissionDesc;
    }

    public static final class Builder {
        private final PermissionHelper<?> mHelper;
        private final String[] mPerms;
        private final int mRequestCode;
        private String mRationale;
        private boolean mIsNecessary;
        private String mRationalePermissionDesc;

        public Builder(Activity activity, int requestCode, String... perms) {
            // Both public constructors take the helper from PermissionHelper.newInstance for the
            // host.
            this(PermissionHelper.newInstance(activity), requestCode, perms);
        }

        public Builder(Fragment fragment, int requestCode, String... perms) {
            this(PermissionHelper.newInstance(fragment), requestCode, perms);
        }

        private Builder(PermissionHelper<?> helper, int requestCode, String... perms) {
            mHelper = helper;
            mRequestCode = requestCode;
            // Stored without copying, because build makes the copy. When no permissions are
            // passed, varargs gives an empty array rather than null.
            mPerms = perms;
        }

        /**
         * A format string: the permission description, preceded by the app name when the request
         * is necessary.
         */
        public Builder setRationale(String rationale) {
            mRationale = rationale;
            return this;
        }

        /**
         * Defaults to false when never called.
         */
        public Builder setIsNecessary(boolean isNecessary) {
            mIsNecessary = isNecessary;
            return this;
        }

        public Builder setRationalePermissionDesc(String rationalePermissionDesc) {
            mRationalePermissionDesc = rationalePermissionDesc;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}

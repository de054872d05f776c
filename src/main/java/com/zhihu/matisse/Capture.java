/*
 * Launches the camera for one photo and packages the result for the caller. The constructor
 * configures a MediaStoreCompat with the capture strategy. capture() dispatches the camera intent
 * under the stored request code. getCaptureResult later reads the photo URI and path held by that
 * same MediaStoreCompat, wraps each in a one-element list inside a result Intent, and starts a
 * media scan of the file. It therefore relies on being called on the instance that ran capture().
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;
import com.zhihu.matisse.internal.utils.SingleMediaScanner;

import java.util.ArrayList;

public class Capture implements AlbumMediaAdapter.OnPhotoCapture {

    private final Activity mActivity;
    private final int mRequestCode;
    private MediaStoreCompat mMediaStoreCompat;

    public Capture(Activity activity, int requestCode, CaptureStrategy captureStrategy) {
        mActivity = activity;
        mRequestCode = requestCode;
        mMediaStoreCompat = new MediaStoreCompat(mActivity);
        // A null strategy fails construction with a RuntimeException, so every Capture that is
        // built has a strategy set.
        if (captureStrategy == null) {
            throw new RuntimeException("Don't forget to set CaptureStrategy.");
        }
        mMediaStoreCompat.setCaptureStrategy(captureStrategy);
    }

    public Intent getCaptureResult() {
        final Uri contentUri = mMediaStoreCompat.getCurrentPhotoUri();
        final String imagePath = mMediaStoreCompat.getCurrentPhotoPath();

        final ArrayList<Uri> selectedUris = new ArrayList<>();
        selectedUris.add(contentUri);
        final ArrayList<String> selectedPaths = new ArrayList<>();
        selectedPaths.add(imagePath);
        Intent result = new Intent();
        // Both lists hold exactly one entry, so index 0 of the URI list and index 0 of the path
        // list describe the same photo.
        result.putParcelableArrayListExtra("extra_result_selection", selectedUris);
        result.putStringArrayListExtra("extra_result_selection_path", selectedPaths);

        // The permissions are revoked only below API 21; on newer versions this step is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Revoke the read/write permissions granted for the capture output
            mActivity.revokeUriPermission(contentUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Scan the captured picture into the MediaStore
        SingleMediaScanner.ScanListener listener = new SingleMediaScanner.ScanListener() {
            @Override
            public void onScanFinish() {
                Log.i("SingleMediaScanner", "scan finish!");
            }
        };
        // Constructing the scanner starts the scan; the result is returned without waiting, and
        // the listener only logs completion.
        new SingleMediaScanner(mActivity.getApplicationContext(), imagePath, listener);
        return result;
    }

    @Override
    public void capture() {
        if (mMediaStoreCompat != null) {
            // The request code is passed so the activity's result callback can match the camera's
            // reply.
            mMediaStoreCompat.dispatchCaptureIntent(mActivity, mRequestCode);
        }
    }
}

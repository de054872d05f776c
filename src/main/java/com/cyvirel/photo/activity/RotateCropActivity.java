/*
 * Reads only the image bounds and swaps them when the file's rotation is a quarter or
 * three-quarter turn. It then derives the output size by scaling the longest side down to
 * OUTPUT_MAX. Both views get the same upright size and path up front. On confirm, whichever view
 * is still visible saves and reports to a listener, which hops back to the UI thread to set the
 * result and finish.
 */
package com.cyvirel.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.cyvirel.photo.R;
import com.cyvirel.photo.base.BaseActivity;
import com.cyvirel.photo.utils.BitmapHelper;
import com.cyvirel.photo.widget.HighLightView;
import com.cyvirel.photo.widget.RotateLightView;

/**
 * Crops the image at "inputPath" and writes the framed area to "outputPath" as JPEG (longest
 * side at most OUTPUT_MAX), then returns RESULT_OK with "outputPath" (RESULT_CANCELED if it
 * could not be written). The crop view (HighLightView) shows first; Rotate switches to the
 * rotate view (RotateLightView), which turns the image a quarter each tap and then saves.
 */
public class RotateCropActivity extends BaseActivity implements View.OnClickListener {

    public static final int OUTPUT_MAX = 1024;

    private HighLightView hlvCrop;
    private RotateLightView rlvRotate;
    private String outputPath;
    private int outputW, outputH;
    /**
     * Set on the first confirm so later taps start no second save; it is never cleared, since the
     * screen finishes once the save reports.
     */
    private boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_rotate_crop_activity);
        String inputPath = getIntent().getStringExtra("inputPath");
        outputPath = getIntent().getStringExtra("outputPath");
        hlvCrop = findViewById(R.id.hlv_crop);
        rlvRotate = findViewById(R.id.rlv_rotate);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_rotate).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, options);
        // An unreadable file leaves the bounds at zero or below, and a missing output path leaves
        // nowhere to write; either one closes the screen before any result is set.
        if (options.outWidth <= 0 || options.outHeight <= 0 || outputPath == null) {
            finish();
            return;
        }
        int w = options.outWidth;
        int h = options.outHeight;
        // A 90 or 270 degree orientation means the upright image is as wide as the stored one is
        // tall.
        if (BitmapHelper.getDegree(inputPath) % 180 != 0) {
            w = options.outHeight;
            h = options.outWidth;
        }
        // Never scales up: a 4000x3000 image gives scale 1024/4000 = 0.256 and an output of
        // 1024x768, while an 800x600 image keeps scale 1.
        float scale = Math.min(1f, OUTPUT_MAX * 1f / Math.max(w, h));
        // The floor of 1 keeps a very thin image from rounding to a zero side.
        outputW = Math.max(1, Math.round(w * scale));
        outputH = Math.max(1, Math.round(h * scale));

        hlvCrop.init(w, h);
        hlvCrop.setBitmapPath(inputPath);
        // Drawn from the start under the opaque crop view, so it is centred before it turns.
        rlvRotate.init(w, h);
        rlvRotate.setBitmapPath(inputPath);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_rotate) {
            // The crop view is never made visible again, so every later confirm saves through the
            // rotate view.
            hlvCrop.setVisibility(View.GONE);
            rlvRotate.rotate();
        } else if (id == R.id.tv_confirm && !saving) {
            saving = true;
            HighLightView.CropListener listener = new HighLightView.CropListener() {
                @Override
                public void complete(final boolean saved) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent().putExtra("outputPath", outputPath));
                            finish();
                        }
                    });
                }
            };
            // Visibility is the only record of which mode is active.
            if (hlvCrop.getVisibility() == View.VISIBLE) {
                hlvCrop.saveBitmap(outputPath, outputW, outputH, listener);
            } else {
                rlvRotate.saveBitmap(outputPath, outputW, outputH, listener);
            }
        }
    }
}

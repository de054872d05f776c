/*
 * Drives RotateCropActivity with a 200 by 100 blue PNG as input and an output path passed as
 * extras. Confirm saves off the main thread, so tests wait for the activity to finish before
 * reading its result code and the written file. Other tests set an undecodable path on the crop
 * and rotate views. Others feed raw touch events to check that a pinch after a drag scales the
 * already-dragged image, and PhotoViewersTest reuses that check for ZoomImageView.
 */
package com.cyvirel.photo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyvirel.photo.R;
import com.cyvirel.photo.widget.HighLightView;
import com.cyvirel.photo.widget.RotateLightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RotateCropActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the input file and starts the activity; visible() attaches its window, so the views
     * are laid out and have sizes when the crop and touch code use them.
     */
    private RotateCropActivity start(File output) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File input = new File(app.getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, RotateCropActivity.class)
                .putExtra("inputPath", input.getAbsolutePath())
                .putExtra("outputPath", output.getAbsolutePath());
        return Robolectric.buildActivity(RotateCropActivity.class, intent).setup().visible().get();
    }

    @Test
    public void cropWritesFramedArea() throws Exception {
        File output = new File(app.getCacheDir(), "out.jpg");
        // Deleting first keeps a file left by an earlier run from passing the size checks.
        output.delete();
        RotateCropActivity activity = start(output);

        activity.findViewById(R.id.tv_confirm).performClick();
        PhotoViewersTest.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("outputPath"));
        Bitmap cropped = BitmapFactory.decodeFile(output.getAbsolutePath());
        // The untouched frame yields the whole 200 by 100 input.
        assertEquals(200, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
    }

    @Test
    public void unwritableOutputIsNotReturnedAsCropped() throws Exception {
        // The directory does not exist, so writing fails and the activity must finish cancelled
        // instead of returning the path.
        RotateCropActivity activity = start(new File(app.getCacheDir(), "no/such/dir/out.jpg"));
        activity.findViewById(R.id.tv_confirm).performClick();
        PhotoViewersTest.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void undecodableNewPathLeavesNoRecycledBitmapShown() throws Exception {
        RotateCropActivity activity = start(new File(app.getCacheDir(), "out.jpg"));
        HighLightView crop = activity.findViewById(R.id.hlv_crop);
        RotateLightView rotate = activity.findViewById(R.id.rlv_rotate);
        String missing = new File(app.getCacheDir(), "missing.jpg").getAbsolutePath();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null
        crop.setBitmapPath(missing);
        rotate.setBitmapPath(missing);
        for (ImageView view : new ImageView[]{crop, rotate}) { // drawing a recycled bitmap throws
            Drawable shown = view.getDrawable();
            // Either nothing is shown or the shown bitmap is still live, since drawing a recycled
            // one throws.
            assertTrue(shown == null || !((BitmapDrawable) shown).getBitmap().isRecycled());
        }
    }

    @Test
    public void pinchAfterDragZoomsDraggedImage() throws Exception {
        RotateCropActivity activity = start(new File(app.getCacheDir(), "out.jpg"));
        dragThenPinchScalesDraggedImage(activity.findViewById(R.id.hlv_crop));
        dragThenPinchScalesDraggedImage(activity.findViewById(R.id.rlv_rotate));
    }

    /** Drags 50 px right, then a second finger pinches from 100 to 200 px apart about (200, 100). */
    static void dragThenPinchScalesDraggedImage(ImageView view) {
        // The views handle touches themselves, so events go straight to their listener without
        // dispatch.
        View.OnTouchListener touch = (View.OnTouchListener) view;
        touch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        touch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 100, 0));
        // Captured after the drag, so the pinch must scale the dragged matrix; one rebuilt from
        // the pre-drag state would not match.
        Matrix expected = new Matrix(view.getImageMatrix());
        // The first finger stays at (150, 100) and the second goes down at x 250: they are 100 px
        // apart with midpoint (200, 100). Moving the second to 350 makes them 200 px apart, a
        // factor of 2 about that midpoint.
        expected.postScale(2, 2, 200, 100);
        touch.onTouch(view, twoFingers(MotionEvent.ACTION_POINTER_DOWN, 250));
        touch.onTouch(view, twoFingers(MotionEvent.ACTION_MOVE, 350));
        float[] want = new float[9], got = new float[9];
        expected.getValues(want);
        view.getImageMatrix().getValues(got);
        // Each of the nine matrix values must match to within 0.01.
        assertArrayEquals(want, got, 0.01f);
    }

    /**
     * Builds a two-pointer event with ids 0 and 1, both at y 100, the first fixed at x 150 where
     * the drag ended.
     */
    private static MotionEvent twoFingers(int action, float secondX) {
        MotionEvent.PointerProperties first = new MotionEvent.PointerProperties();
        MotionEvent.PointerProperties second = new MotionEvent.PointerProperties();
        second.id = 1;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords secondAt = new MotionEvent.PointerCoords();
        at.x = 150;
        at.y = 100;
        secondAt.x = secondX;
        secondAt.y = 100;
        // Unit precisions and zero state, device, edge, source and flags leave only the pointers
        // meaningful.
        return MotionEvent.obtain(0, 0, action, 2, new MotionEvent.PointerProperties[]{first, second},
                new MotionEvent.PointerCoords[]{at, secondAt}, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}

package com.cyvirel.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.cyvirel.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RotateCropActivityTest {

    @Test
    public void cropWritesFramedArea() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File input = new File(app.getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(app.getCacheDir(), "out.jpg");
        output.delete();
        Intent intent = new Intent(app, RotateCropActivity.class)
                .putExtra("inputPath", input.getAbsolutePath())
                .putExtra("outputPath", output.getAbsolutePath());
        RotateCropActivity activity = Robolectric.buildActivity(RotateCropActivity.class, intent).setup().visible().get();

        activity.findViewById(R.id.tv_confirm).performClick();
        PhotoViewersTest.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("outputPath"));
        Bitmap cropped = BitmapFactory.decodeFile(output.getAbsolutePath());
        assertEquals(200, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
    }
}

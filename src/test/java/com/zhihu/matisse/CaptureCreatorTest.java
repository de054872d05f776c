/*
 * Checks that CaptureCreator.forCapture starts the camera for a result with the given request code
 * and an EXTRA_OUTPUT Uri. It also checks that the capture result built afterwards carries that
 * same Uri and a .jpg path under the app's external Pictures folder. A plain Activity hosts
 * Matisse, and the capture strategy names the package's fileprovider authority.
 */
package com.zhihu.matisse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cyvirel.photo.activity.SelectPhotoActivityTest;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptureCreatorTest {

    @Test
    public void forCaptureStartsCameraAndResultCarriesItsFile() throws Exception {
        SelectPhotoActivityTest.resetFileProviderRoots();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureCreator creator = new CaptureCreator(Matisse.from(activity))
                .captureStrategy(new CaptureStrategy(false, activity.getPackageName() + ".fileprovider"));
        creator.forCapture(103);

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(103, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // No camera runs; the result comes straight from the creator and reflects the file chosen
        // when forCapture ran.
        Intent result = creator.getCapture().getCaptureResult();
        assertEquals(output, Matisse.obtainResult(result).get(0));
        String path = Matisse.obtainPathResult(result).get(0);
        assertTrue(path.startsWith(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()));
        assertTrue(path.endsWith(".jpg"));
    }
}

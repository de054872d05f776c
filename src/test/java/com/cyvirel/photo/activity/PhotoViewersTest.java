/*
 * Exercises the two full-screen photo viewers with real PNG files written to the cache directory.
 * Loads finish off the main thread, so waitFor polls, idling the main looper between checks. The
 * ShowPhotosActivity test also follows the Save action through the EAPermission aspect: it builds
 * the PermissionActivity that the save starts, then waits for the copy in DCIM, the success toast
 * and the MediaStore insert captured by SelectPhotoActivityTest's provider. The zoom test reuses
 * RotateCropActivityTest's drag-then-pinch check.
 */
package com.cyvirel.photo.activity;

import static com.cyvirel.permission.PermissionTestSupport.startedPermissionActivity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.cyvirel.common.view.MyToast;
import com.cyvirel.photo.R;
import com.cyvirel.photo.presenter.PreviewPhotoPresenter;
import com.cyvirel.photo.widget.ZoomImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** PreviewPhotoActivity and ShowPhotosActivity (with PrePhotoFragment and its Save). */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewersTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Writes a solid red PNG of the given size and returns its path; tests tell images apart by
     * their sizes.
     */
    private String png(String name, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds plus looper work, idling the
     * main looper so results posted from background threads are delivered; the final assert fails
     * the test if the condition never holds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Null while nothing is shown, or while something other than a bitmap is shown.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /**
     * ViewPager children are not ordered by position, so pages are found by the path stored as the
     * image view's tag; the result is null if that page was not created.
     */
    private static View pageShowing(ViewPager pager, String path) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = pager.getChildAt(i).findViewById(R.id.iv_image);
            if (path.equals(image.getTag())) {
                return image;
            }
        }
        return null;
    }

    @Test
    public void previewShowsGivenImagesAndTapCloses() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png("p1.png", 50, 40));
        paths.add(png("p2.png", 60, 30));
        Intent intent = new Intent(app, PreviewPhotoActivity.class)
                .putStringArrayListExtra(PreviewPhotoPresenter.PHOTO_LIST, paths)
                .putExtra(PreviewPhotoPresenter.POSITION, 1);
        PreviewPhotoActivity activity = Robolectric.buildActivity(PreviewPhotoActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        ImageView image = (ImageView) pageShowing(pager, paths.get(1));
        waitFor(() -> bitmapOf(image) != null);
        // Width 60 identifies p2.png, the image at position 1, as opposed to p1.png at 50.
        assertEquals(60, bitmapOf(image).getWidth());
        image.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showPhotosPicksViewBySizeAndLongPressSavesIntoDcim() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider's record is static, so it is emptied before this test counts inserts.
        SelectPhotoActivityTest.MediaProvider.inserted.clear();
        // Registers the test provider under the MediaStore authority so the save's media insert
        // lands where it can be read back.
        Robolectric.setupContentProvider(SelectPhotoActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png("tall.png", 40, 400));
        paths.add(png("wide.png", 100, 60));
        Intent intent = new Intent(app, ShowPhotosActivity.class)
                .putStringArrayListExtra(ShowPhotosActivity.IMG_LIST, paths)
                .putExtra(ShowPhotosActivity.CURRENT_ITEM, 1);
        ShowPhotosActivity activity = Robolectric.buildActivity(ShowPhotosActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_photos);
        assertEquals(1, pager.getCurrentItem());

        // instantiateItem returns the fragments the adapter already made for these positions.
        PrePhotoFragment tall = (PrePhotoFragment) pager.getAdapter().instantiateItem(pager, 0);
        PrePhotoFragment wide = (PrePhotoFragment) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(tall.isLoadFinish() && wide.isLoadFinish());
        // The 40 by 400 image is shown in largeImageView and the 100 by 60 one in imagesView,
        // which is the size-based choice the test name refers to.
        assertEquals(View.VISIBLE, tall.getView().findViewById(R.id.largeImageView).getVisibility());
        ImageView photoView = wide.getView().findViewById(R.id.imagesView);
        assertEquals(View.VISIBLE, photoView.getVisibility());
        waitFor(() -> photoView.getDrawable() != null);

        photoView.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_save).performClick();
        // saveImageToMedia is an @EAPermission method: it runs once PermissionActivity finds the grant.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        startedPermissionActivity(app);
        // Both the file and the toast are checked together, since the save finishes off the main
        // thread.
        waitFor(() -> dcim.listFiles().length == 1 && "保存成功".equals(MyToast.getLastMessage()));
        File saved = dcim.listFiles()[0];
        assertTrue(saved.getName().endsWith(".png"));
        // Identical bytes show the source file was copied as is, not re-encoded.
        assertArrayEquals(Files.readAllBytes(new File(paths.get(1)).toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(saved.getAbsolutePath(), SelectPhotoActivityTest.MediaProvider.inserted.get(0)
                .getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void zoomImagePinchAfterDragZoomsDraggedImage() {
        ZoomImageView view = new ZoomImageView(app);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // A 400 by 400 layout gives the view a size before the gestures.
        view.layout(0, 0, 400, 400);
        RotateCropActivityTest.dragThenPinchScalesDraggedImage(view);
    }
}

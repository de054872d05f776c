/*
 * Drives the photo-picker screen through Robolectric against a fake media store. The nested
 * provider is registered under the media store's authority, so every images query the activity
 * makes returns the rows that setUp adds. setUp lays down four photos with falling dates, and one
 * of them is too small to be shown. The tests then tap grid cells, album rows and the finish
 * button as a user would, and check three things: what the adapters hold, the toast, the finish
 * label, and the result the activity returns. The camera path is also checked through the capture
 * intent, its FileProvider output and the later preview.
 */
package com.cyvirel.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cyvirel.photo.R;
import com.cyvirel.photo.cache.PhotoCacheUtils;
import com.cyvirel.photo.model.AtlasViewObj;
import com.cyvirel.photo.model.PhotoViewObj;
import com.cyvirel.photo.model.SelectPhotoModel;
import com.cyvirel.photo.presenter.SelectPhotoPresenter;
import com.cyvirel.photo.utils.PhotoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotoActivityTest {

    /** The device's media store: the rows it returns for the images query, and what was added. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test reaches the
         * data through the class, and setUp clears it before each test.
         */
        static final List<Object[]> rows = new ArrayList<>();
        static final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The projection, selection and sort are ignored: every query gets all rows, in
            // insertion order, with these four columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_size", "mime_type", "date_added"});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // The returned Uri ends in the running insert count, so the first insert gives ".../1"
            // and the second ".../2".
            return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Absolute paths of the three photos that pass the size filter, kept so assertions can compare
     * them with what the grid and the result hold.
     */
    private String a, b, c;

    /**
     * Makes a real but empty file, so the path exists for anything that checks the disk. The size
     * column is the string passed in, not the file's length, and that column is what the activity
     * filters on.
     */
    private String photo(String dir, String name, String size, String mime, long date) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), dir + "/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        MediaProvider.rows.add(new Object[]{file.getAbsolutePath(), size, mime, date});
        return file.getAbsolutePath();
    }

    /**
     * FileProvider keeps each authority's roots in a static cache; under Robolectric every test has
     * other folders, so the roots a previous test cached must go.
     */
    public static void resetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with a null
        // receiver.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        // Must run before any test builds a FileProvider Uri, or a root cached under an earlier
        // test's cache folder could fail to match this test's camera file.
        resetFileProviderRoots();
        MediaProvider.rows.clear();
        // Rows are cleared before the provider is set up and before the photos are added, so each
        // test sees exactly these four rows.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Dates fall from 4 to 1, so the rows run a, tiny, b, c. The grid shows a, b, c behind the
        // camera cell, and the 100-byte photo is dropped.
        a = photo("Camera", "a.jpg", "20480", "image/jpeg", 4);
        photo("Camera", "tiny.jpg", "100", "image/jpeg", 3);
        b = photo("Camera", "b.jpg", "20480", "image/jpeg", 2);
        c = photo("Screenshots", "c.png", "20480", "image/png", 1);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and adapters are
     * filled before the test looks at them.
     */
    private SelectPhotoActivity start(int max) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class)
                .putExtra(SelectPhotoPresenter.MAX, max);
        return Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
    }

    private static void tapMark(GridView grid, int cell) {
        // Inflates a fresh cell for the position and clicks its selection mark, so the grid never
        // has to be laid out. The click still changes the shared selection state behind the
        // adapter.
        grid.getAdapter().getView(cell, null, grid).findViewById(R.id.iv_select).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsAlbumsSelectsUpToMaxAndReturnsSelection() {
        SelectPhotoActivity activity = start(2);
        GridView grid = activity.findViewById(R.id.gv_photo_list);
        // camera cell + a, b, c; the 100-byte photo is left out of the grid
        assertEquals(4, grid.getAdapter().getCount());

        activity.findViewById(R.id.tv_all_photo).performClick();
        ListView albums = activity.findViewById(R.id.lv_all_photo);
        ListAdapter atlas = albums.getAdapter();
        // The three albums are the combined entry first, then one per folder: Camera and
        // Screenshots.
        assertEquals(3, atlas.getCount());
        assertEquals("所有图片", ((AtlasViewObj) atlas.getItem(0)).getName());
        assertEquals("Camera", ((AtlasViewObj) atlas.getItem(1)).getName());
        assertEquals(3, ((AtlasViewObj) atlas.getItem(1)).getData().size());
        // Row 2 is the Screenshots album. The grid then holds the camera cell and c, which is why
        // item 1 is c.
        albums.performItemClick(null, 2, 2);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(c, ((PhotoViewObj) grid.getAdapter().getItem(1)).getPath());
        albums.performItemClick(null, 0, 0);
        assertEquals(4, grid.getAdapter().getCount());

        // Cells 1 to 3 are a, b and c. With a max of 2, the third tap is refused with a toast and
        // c stays unselected.
        tapMark(grid, 1);
        tapMark(grid, 2);
        tapMark(grid, 3);
        assertEquals("最多只能选取2张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(((PhotoViewObj) grid.getAdapter().getItem(3)).isSelected());
        // The finish label counts selected against max, so it reads 2/2 here. After b is untapped
        // it reads 1/2, which leaves room for c.
        assertEquals("完成(2/2)", ((TextView) activity.findViewById(R.id.tv_finish)).getText().toString());
        tapMark(grid, 2);
        assertEquals("完成(1/2)", ((TextView) activity.findViewById(R.id.tv_finish)).getText().toString());
        tapMark(grid, 3);

        activity.findViewById(R.id.tv_finish).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<PhotoViewObj> result = (List<PhotoViewObj>) shadow.getResultIntent()
                .getSerializableExtra(SelectPhotoActivity.RETURN_DATA);
        // The result keeps the order the photos were picked in, a then c, even though b was picked
        // and dropped in between.
        assertEquals(2, result.size());
        assertEquals(a, result.get(0).getPath());
        assertEquals(c, result.get(1).getPath());
    }

    @Test
    public void cameraCellTakesPhotoAndPreviewsIt() throws IOException {
        SelectPhotoActivity activity = start(9);
        GridView grid = activity.findViewById(R.id.gv_photo_list);
        // Position 0 is the camera cell; clicking it starts a capture for result instead of
        // selecting a photo.
        grid.performItemClick(null, 0, 0);

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(PhotoUtils.REQUEST_TAKE_PHOTO, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output is a FileProvider Uri under the package name plus ".fileprovider".
        // This is the authority whose static roots setUp resets.
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());

        // a cancelled camera shows nothing
        shadow.receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // With RESULT_CANCELED, no follow-up activity is started.
        assertNull(shadow.getNextStartedActivityForResult());

        // The first cached image path is where the camera was told to write. The test creates that
        // file itself before reporting success.
        String path = PhotoCacheUtils.getInstance().getCacheImageList().get(0);
        new File(path).createNewFile(); // what the camera writes
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Intent preview = shadow.getNextStartedActivityForResult().intent;
        assertEquals(EnlargeFigureActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("hide_button_view", false));
        // The taken photo is put into the selection model before the preview opens, so it is the
        // first selected entry.
        assertEquals(path, SelectPhotoModel.getInstance().getSelectedList().get(0).getPath());

        // backing out of the preview gives the viewer the grid's photos again
        shadow.receiveResult(preview, Activity.RESULT_CANCELED, null);
        // Index 1 is b, the grid's second photo after a. This shows the model's current list again
        // holds the grid's photos rather than only the taken one.
        assertEquals(b, SelectPhotoModel.getInstance().getCurrentList().get(1).getPath());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void certWithOnlySelectReturnsTappedPhoto() {
        // No MAX extra is given; with CERT and ONLY_SELECT set, a tap returns at once and no
        // finish press is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class)
                .putExtra(SelectPhotoPresenter.CERT, true).putExtra(SelectPhotoPresenter.ONLY_SELECT, true);
        SelectPhotoActivity activity = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
        ((GridView) activity.findViewById(R.id.gv_photo_list)).performItemClick(null, 0, 0);
        List<PhotoViewObj> result = (List<PhotoViewObj>) shadowOf(activity).getResultIntent()
                .getSerializableExtra(SelectPhotoActivity.RETURN_DATA);
        assertEquals(a, result.get(0).getPath());
    }
}

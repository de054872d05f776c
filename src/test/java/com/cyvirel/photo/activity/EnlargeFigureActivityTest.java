/*
 * Opens EnlargeFigureActivity on the second photo of a list held by the shared SelectPhotoModel.
 * It checks that the select control toggles that photo in and out of the model's selected list,
 * that the count on the finish label follows, and that finishing returns
 * SelectPhotoActivity.CLOSE. The model is a singleton, so it is cleared first.
 */
package com.cyvirel.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyvirel.photo.R;
import com.cyvirel.photo.model.PhotoViewObj;
import com.cyvirel.photo.model.SelectPhotoModel;
import com.cyvirel.photo.presenter.EnlargeFigurePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnlargeFigureActivityTest {

    @Test
    public void togglesSelectionOfShownPhotoAndFinishClosesPicker() {
        SelectPhotoModel model = SelectPhotoModel.getInstance();
        // Without clearing, selections left by another test would change the counts asserted
        // below.
        model.clear();
        List<PhotoViewObj> list = new ArrayList<>();
        // The paths are only labels here; nothing asserted needs the files to exist.
        list.add(new PhotoViewObj("/sdcard/DCIM/1.jpg", false));
        list.add(new PhotoViewObj("/sdcard/DCIM/2.jpg", false));
        model.setCurrentList(list);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnlargeFigureActivity.class)
                .putExtra(EnlargeFigurePresenter.EXTRA_POSITION, 1);
        EnlargeFigureActivity activity = Robolectric.buildActivity(EnlargeFigureActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_photo)).getCurrentItem());
        TextView finish = activity.findViewById(R.id.tv_finish);
        assertEquals("完成(0/9)", finish.getText().toString());

        activity.findViewById(R.id.ll_select).performClick();
        assertTrue(list.get(1).isSelected());
        // The model keeps the same PhotoViewObj, not a copy, so its selected flag and the list
        // stay in step.
        assertSame(list.get(1), model.getSelectedList().get(0));
        assertEquals("完成(1/9)", finish.getText().toString());

        activity.findViewById(R.id.ll_select).performClick();
        assertFalse(list.get(1).isSelected());
        assertTrue(model.getSelectedList().isEmpty());
        assertEquals("完成(0/9)", finish.getText().toString());

        finish.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(SelectPhotoActivity.CLOSE, shadowOf(activity).getResultCode());
    }
}

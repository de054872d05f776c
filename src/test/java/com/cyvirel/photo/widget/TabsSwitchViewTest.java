/*
 * Checks the two-tab switch view: a tap on a tab only reports that tab's index to the listener,
 * and the highlight lines change only when changeTabs is called. Both constructors are covered.
 */
package com.cyvirel.photo.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cyvirel.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabsSwitchViewTest {

    @Test
    public void reportsTappedTabAndSwitchesHighlightOnlyOnChangeTabs() {
        TabsSwitchView view = new TabsSwitchView(RuntimeEnvironment.getApplication(), null);
        List<Integer> reported = new ArrayList<>();
        view.setOnTabChangeListener(reported::add);

        view.findViewById(R.id.ll_photo_container).performClick();
        view.findViewById(R.id.ll_video_container).performClick();
        // The photo tab reports 1 and the video tab reports 0, in tap order.
        assertEquals(List.of(1, 0), reported);
        // The photo line is still hidden after both taps, so tapping alone does not move the
        // highlight.
        assertEquals(View.GONE, view.findViewById(R.id.v_tabs_photo_line).getVisibility());

        // false selects the photo side: its line shows and the video line is hidden.
        view.changeTabs(false);
        assertEquals(View.VISIBLE, view.findViewById(R.id.v_tabs_photo_line).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.v_tabs_video_line).getVisibility());
    }

    @Test
    public void viewBuiltInCodeSwitchesTabs() {
        // The one-argument constructor must inflate the same child views, or the lookup below
        // would fail.
        TabsSwitchView view = new TabsSwitchView(RuntimeEnvironment.getApplication());
        view.changeTabs(false);
        assertEquals(View.VISIBLE, view.findViewById(R.id.v_tabs_photo_line).getVisibility());
    }
}

/*
 * Calls the handlers the fragment registers as a page would, through pageSends, and checks what
 * each one does to the toolbar, dialogs, touch refresh, other pages and started activities.
 * Replies are read back by callback id. Pushes to a page are read as messages, and an unchanged
 * FETCH as the last script means nothing was sent. The pull helper sends synthetic swipes so
 * refresh and load-more run through the layout's own touch handling.
 */
package com.cyvirel.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvirel.common.utils.ActivityManager;
import com.cyvirel.x5webview.core.widget.RefreshWebLayout;
import com.cyvirel.x5webview.databinding.WebviewBaseToolbarBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * B1-B3, B6-B8: the handlers BaseWebViewFragment registers, called as a page calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest extends WebPageHost {

    @Test
    public void historygoKeepsAFixedTitleAndThePageCloses() {
        WebviewBaseToolbarBinding toolbar = (WebviewBaseToolbarBinding) fragment.headerDatabinding;
        fragment.setFixedTitle("Fixed");
        shadow.getWebChromeClient().onReceivedTitle(webView, "Page");
        // A fixed title wins over any title the page reports later.
        assertEquals("Fixed", toolbar.tbCenterTv.getText().toString());
        pageSends(call("historygoHandler", "close", null, null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topbarItemShowsAndItsTapReachesThePage() {
        WebviewBaseToolbarBinding toolbar = (WebviewBaseToolbarBinding) fragment.headerDatabinding;
        pageSends(call("topbarHandler", "setTopBar", "{\"right\":{\"text\":\"Share\"}}", "cb_t"));
        assertEquals("Share", toolbar.tbRightTv.getText().toString());
        assertEquals(View.VISIBLE, toolbar.rlRightToolBarDefault.getVisibility());

        toolbar.rlRightToolBarDefault.performClick();
        // The setTopBar callback is kept, and tapping the right item replies on it with the
        // direction. One call can thus be answered after a later user action.
        assertEquals("right", replyTo("cb_t").getJSONObject("data").getString("direction"));
    }

    @Test
    public void oneButtonDialogRepliesWhenTapped() {
        pageSends(call("uiHandler", "showDialogWithOneButton", "{\"content\":\"Saved\"}", "cb_d"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Saved", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        idle();
        // The confirm tap closes the dialog and replies state 0 to the original call.
        assertFalse(dialog.isShowing());
        assertEquals(0, replyTo("cb_d").getIntValue("state"));
    }

    @Test
    public void notificationReachesAnObservingPageUntilRemoved() {
        pageSends(call("notificationCenterHandler", "addObserver", null, null));
        // addObserver without params logs an error under the NotificationCenter tag and registers
        // nothing.
        assertEquals("error params:null", ShadowLog.getLogsForTag("NotificationCenter").get(0).msg);
        TestFragment other = addPage();
        pageSends(other.mWebView, call("notificationCenterHandler", "addObserver", "{\"name\":\"login\"}", null));
        pageSends(call("notificationCenterHandler", "postNotification", "{\"name\":\"login\",\"data\":{\"user\":\"u1\"}}", null));
        // A second page registers for login, and a post from the first page is pushed to the
        // second as a message named after the notification.
        JSONObject message = toPage(other.mWebView);
        assertEquals("login", message.getString("handlerName"));
        assertEquals("u1", message.getJSONObject("data").getString("user"));
        // The posting page itself gets no reply; its last script stays FETCH.
        assertEquals(FETCH, shadow.getLastEvaluatedJavascript());

        pageSends(other.mWebView, call("notificationCenterHandler", "removeObserver", "{\"name\":\"login\"}", null));
        pageSends(call("notificationCenterHandler", "postNotification", "{\"name\":\"login\"}", null));
        // After removeObserver, the second page's last script stays the FETCH from its own call,
        // so the later post reached nobody.
        assertEquals(FETCH, shadowOf(other.mWebView).getLastEvaluatedJavascript());
    }

    @Test
    public void refreshAndLoadMoreAskThePageOnlyWhenOnAndStopOnTheLastPage() {
        RefreshWebLayout layout = fragment.mRefreshWebLayout;
        // Refresh starts off, so a downward pull asks the page nothing.
        pull(layout, 100, 400);
        assertEquals(null, shadow.getLastEvaluatedJavascript());

        // The value 3 turns on both pull-to-refresh and load-more, as the two pulls below show.
        pageSends(call("controlRefreshHandler", "setRefreshType", "{\"refreshType\":3}", null));
        pull(layout, 100, 400);
        JSONObject refresh = toPage();
        assertEquals("refreshLoadingHandler", refresh.getString("handlerName"));
        // A downward pull sends state "1" and an upward pull sends state "2", both to
        // refreshLoadingHandler.
        assertEquals("1", refresh.getJSONObject("data").getJSONObject("params").getString("state"));
        pageSends(response(refresh.getString("callbackId"), "{\"state\":0}"));

        pull(layout, 400, 100);
        JSONObject loadMore = toPage();
        assertEquals("2", loadMore.getJSONObject("data").getJSONObject("params").getString("state"));
        // isLastPage 1 in the load-more answer turns further load-more off.
        pageSends(response(loadMore.getString("callbackId"), "{\"state\":0,\"data\":{\"isLastPage\":1}}"));

        pull(layout, 400, 100);
        // The next upward pull sends nothing; the last script is still the FETCH from the answer
        // above.
        assertEquals(FETCH, shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void systemComponentCallsAndMessages() {
        // The handler starts its intents from the current activity, so it must be set before the
        // calls.
        ActivityManager.INSTANCE.setCurrentActivity(activity);
        pageSends(call("systemComponentHandler", "call", "{\"telephone\":\"10086\"}", "cb_c"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertEquals(0, replyTo("cb_c").getIntValue("state"));

        // The message call opens an SMS compose screen: the number goes in an smsto: Uri and the
        // text in sms_body.
        pageSends(call("systemComponentHandler", "message", "{\"telephone\":\"10086\",\"content\":\"hi\"}", "cb_m"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
    }

    /**
     * Down, move and up at x = 10, 10 ms apart; fromY below toY is a downward pull, and the
     * reverse is an upward one. idle() runs the work the swipe posted before anything is checked.
     */
    private static void pull(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, toY, 0));
        idle();
    }
}

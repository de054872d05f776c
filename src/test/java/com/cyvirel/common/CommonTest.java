/*
 * Robolectric tests for the common module: XDialog click forwarding and cancel rules, MyToast
 * timing and suppression of repeated text, the connectivity receiver posting
 * NetworkConnectionStatus on the default EventBus, and the generated binding classes for two
 * common layouts. Every test works against the one Robolectric application held in context. Work
 * posted to the main looper runs only when a test idles that looper, so tests that depend on
 * posted work call idle or idleFor before they assert.
 */
package com.cyvirel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import org.robolectric.RuntimeEnvironment;

import com.cyvirel.common.databinding.DataBindingLayoutBinding;
import com.cyvirel.common.databinding.ItemDefaultCommonFooterBinding;
import com.cyvirel.common.dialog.XDialog;
import com.cyvirel.common.net.NetWorkChangerUtil;
import com.cyvirel.common.net.NetworkConnectionStatus;
import com.cyvirel.common.view.MyToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void xDialogForwardsClicksOfViewsWithIdsAndDismissesOnRootTap() {
        LinearLayout root = new LinearLayout(context);
        Button button = new Button(context);
        // The button gets a generated id because the forwarding under test is for views that have
        // one.
        button.setId(View.generateViewId());
        root.addView(button);
        // A one-element array lets the lambda record the clicked view, since a lambda can only
        // capture effectively final locals.
        View[] clicked = new View[1];
        // This three-argument buildDialog takes a listener of (dialog, view). The asserts below
        // expect that listener to fire for the child button and the dialog to stay open after that
        // click.
        XDialog dialog = XDialog.buildDialog(context, root, (Dialog d, View v) -> clicked[0] = v);
        dialog.show();

        button.performClick();
        assertSame(button, clicked[0]);
        assertTrue(dialog.isShowing());

        // android.R.id.content is the frame that holds the dialog's content. A click on it is the
        // root tap that is expected to dismiss the dialog.
        dialog.getWindow().getDecorView().findViewById(android.R.id.content).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void xDialogBackFollowsCancelableAndOutsideTapFollowsOutsideCancelable() {
        // The test name reads the last two arguments as cancelable true and outsideCancelable
        // false, so the content-frame click below leaves the dialog showing and back closes it.
        XDialog dialog = XDialog.buildDialog(context, new LinearLayout(context), null, true, false);
        dialog.show();
        dialog.getWindow().getDecorView().findViewById(android.R.id.content).performClick();
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void myToastWithADurationStaysForItsLengthAndThroughARepeat() {
        MyToast.show("kept", MyToast.LENGTH_SHORT);
        // The first toast is kept so its shadow can be checked after the repeat of the same text.
        Toast shown = ShadowToast.getLatestToast();
        MyToast.show("kept", MyToast.LENGTH_SHORT);
        // At 1000 ms the toast must still be up even though the repeat arrived. At 2500 ms in
        // total it has been cancelled, which puts the visible span for LENGTH_SHORT between 1 and
        // 2.5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(shadowOf(shown).isCancelled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(shadowOf(shown).isCancelled());
    }

    @Test
    public void myToastDropsTheSameTextWithinLimitDuration() {
        MyToast.show("saved");
        MyToast.show("saved");
        // The second "saved" comes straight after the first and is dropped, so only one toast is
        // counted. Different text is shown and becomes getLastMessage.
        assertEquals(1, ShadowToast.shownToastCount());
        MyToast.show("other");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("other", MyToast.getLastMessage());
    }

    public static class StatusSubscriber {
        /**
         * Last status EventBus delivered. It is null until an event arrives, and the test resets
         * it to null to detect the second post.
         */
        NetworkConnectionStatus received;

        @Subscribe
        public void onStatus(NetworkConnectionStatus status) {
            received = status;
        }
    }

    @Test
    public void connectivityBroadcastPostsNetworkConnectionStatus() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network, an explicitly null wifi entry and mobile as the active
        // network make up the state for the first broadcast.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setActiveNetworkInfo(mobile);

        StatusSubscriber subscriber = new StatusSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            // Runs AsyncTask work inline on the calling thread, so any such work the receiver
            // starts has finished before the looper idle below.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // The instance from install() is registered on the application context, so the
            // CONNECTIVITY_ACTION broadcast below reaches it.
            NetWorkChangerUtil.install().registerReceiver(context);
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(subscriber.received.isConnected());
            // mobile is platform type 0, posted as "1"
            assertEquals("1", subscriber.received.getMobile());

            // on wifi the receiver checks the upload host is reachable before it reports
            subscriber.received = null;
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // Only non-null is asserted, because the reachability check decides what is reported
            // on wifi. This test needs only a second post to happen.
            assertNotNull(subscriber.received);
        } finally {
            // The default EventBus is process-wide, so unregistering in finally stops this
            // subscriber from receiving events in later tests.
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void commonLayoutsGetTheirBindings() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.data_binding_layout, null, false);
        assertTrue(binding instanceof DataBindingLayoutBinding);
        // A generated setVariable returns true only for a variable the layout declares, so this
        // checks that data_binding_layout declares eventHandler.
        assertTrue(binding.setVariable(BR.eventHandler, null));
        assertTrue(DataBindingUtil.inflate(inflater, R.layout.item_default_common_footer, null, false)
                instanceof ItemDefaultCommonFooterBinding);
    }
}

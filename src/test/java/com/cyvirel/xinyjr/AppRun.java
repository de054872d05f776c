/*
 * Prints the text the privacy dialog shows, then agrees and prints the web page's loaded URL,
 * extra headers and user agent, so the screens can be read without a device. print walks the
 * dialog's views depth first.
 */
package com.cyvirel.xinyjr;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs the app under Robolectric and prints what each screen shows (README:
 * mvn -B -q test -Dtest=AppRun). Not a test: the name keeps it out of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun extends AppHost {

    @Test
    public void run() {
        launch();
        System.out.println("== " + activity.getClass().getSimpleName() + ": privacy dialog");
        // getRootView from any dialog view reaches the dialog window's root, so the whole dialog
        // is printed.
        print(privacyDialog.findViewById(R.id.btn_agree).getRootView());
        System.out.println("-- both boxes checked, Agree tapped");
        agree();
        ShadowWebView page = shadowOf(webView);
        System.out.println("== " + fragment.getClass().getSimpleName() + ": web page");
        System.out.println("url:        " + page.getLastLoadedUrl());
        System.out.println("headers:    " + page.getLastAdditionalHttpHeaders());
        System.out.println("user agent: " + webView.getSettings().getUserAgentString());
    }

    private static void print(View view) {
        // Only shown, non-empty TextViews print; a Button is a TextView too, so buttons print,
        // marked disabled while off, as Agree is before both boxes are checked.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + (view.isEnabled() ? "] " : ", disabled] ")
                    + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Static helpers that read the display metrics of the context's resources.
 */
package com.cyvirel.photo.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class CommonUtil {

    public static int dp2px(Context context, float dp) {
        // For example, 16dp at density 2.75 is 44px after rounding.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Screen width and height in pixels.
     */
    public static int[] getScreenWidthHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}

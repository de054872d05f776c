/*
 * Reports the mini program type by returning the build's WebViewPresenter.ENV value unchanged.
 */
package com.cyvirel.eawebview.util;

import com.cyvirel.eawebview.WebViewPresenter;

public class MiniProgramUtil {

    /**
     * The WeChat mini program type for this build: WebViewPresenter.ENV, numbered as WeChat numbers
     * them (0 release, 1 test, 2 preview).
     */
    public static int getMiniProgramType() {
        return WebViewPresenter.ENV;
    }
}

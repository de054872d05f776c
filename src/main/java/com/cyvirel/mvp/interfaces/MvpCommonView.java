/*
 * Navigation, result, loading and message calls that a presenter can make on its view through
 * getView, without knowing the screen's class.
 */
package com.cyvirel.mvp.interfaces;

import android.os.Bundle;

/**
 * What every MVP screen offers its presenter.
 */
public interface MvpCommonView {
    void forward(String routePath);

    void forward(String routePath, Bundle bundle);

    void forwardForResult(String routePath, Bundle bundle, int requestCode);

    void setResult(int resultCode, Bundle bundle);

    void back();

    void loading(boolean show);

    void showToast(String msg);

    void showNormalDialog(String content);
}

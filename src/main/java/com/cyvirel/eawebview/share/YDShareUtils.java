/*
 * Builds the list of share targets for a share dialog, wraps it in ShareDialogParams with one grid
 * slot per item, and shows an EAShareGridDialog wired to a new YDShareInvoiceyImpl. Both entry
 * points give the same map to every item, so each target reads its own keys, such as logo, linkUrl
 * or title, from one shared set.
 */
package com.cyvirel.eawebview.share;

import android.app.Activity;

import com.cyvirel.common.utils.ActivityManager;
import com.cyvirel.eawebview.share.dialog.EAShareGridDialog;
import com.cyvirel.share.dialog.ShareDialogParams;
import com.cyvirel.share.dialog.ShareItemVM;
import com.cyvirel.share.impl.ShareEnum;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;

import java.util.ArrayList;
import java.util.Map;

public class YDShareUtils {
    private final Activity activity;

    public YDShareUtils(Activity activity) {
        // A null activity falls back to the one ActivityManager reports as current, so callers
        // without an activity can still open the dialog.
        if (activity == null) {
            this.activity = ActivityManager.INSTANCE.getCurrentActivity();
        } else {
            this.activity = activity;
        }
    }

    /**
     * 打开 分享海报s
     *
     * @param map
     * @param callBackFunction
     */
    public void showSharePoster(Map<String, String> map, CallBackFunction callBackFunction) {
        // The add order below is the display order in the dialog's four-column grid, and these
        // four items fill exactly one row.
        ShareItemVM vm1 = new ShareItemVM(ShareEnum.WEIXIN, map);
        ShareItemVM vm2 = new ShareItemVM(ShareEnum.PENGYOUQUAN, map);
        ShareItemVM vm3 = new ShareItemVM(ShareEnum.COPY_URL, map);
        ShareItemVM vm4 = new ShareItemVM(ShareEnum.SAVE_IMAGE, map);


        ArrayList<ShareItemVM> list = new ArrayList<>();
        list.add(vm1);
        list.add(vm2);
        list.add(vm3);
        list.add(vm4);
        EAShareGridDialog shareGridDialog = EAShareGridDialog.newInstance(new ShareDialogParams(list, list.size()));
        YDShareInvoiceyImpl dialogImpl = new YDShareInvoiceyImpl(activity, callBackFunction);
        shareGridDialog.setDialogImpl(dialogImpl);
        // The callback goes to both objects: the dialog uses it on cancel and the handler uses it
        // on item clicks.
        shareGridDialog.setCallBackFunction(callBackFunction);
        shareGridDialog.showDialog(activity);
    }

    /**
     * 打开小程序
     *
     * @param map
     * @param callBackFunction
     */
    public void showMiniProgram(Map<String, String> map, CallBackFunction callBackFunction) {

        ShareItemVM vm1 = new ShareItemVM(ShareEnum.MINI_PROGRAM, map);
        ShareItemVM vm2 = new ShareItemVM(ShareEnum.PENGYOUQUAN, map);
        ShareItemVM vm4 = new ShareItemVM(ShareEnum.SAVE_IMAGE, map);

        ArrayList<ShareItemVM> list = new ArrayList<>();
        list.add(vm1);
        list.add(vm2);
        list.add(vm4);
        EAShareGridDialog shareGridDialog = EAShareGridDialog.newInstance(new ShareDialogParams(list, list.size()));
        YDShareInvoiceyImpl dialogImpl = new YDShareInvoiceyImpl(activity, callBackFunction);
        shareGridDialog.setDialogImpl(dialogImpl);
        shareGridDialog.setCallBackFunction(callBackFunction);
        shareGridDialog.showDialog(activity);
    }


}

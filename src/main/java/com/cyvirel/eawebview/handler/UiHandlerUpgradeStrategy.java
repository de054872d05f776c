/*
 * Downloads the APK named by a bridge request's "url" into the current activity's cache directory,
 * then launches the system installer on it. doStrategy checks the request and the current
 * activity, then posts downloadApk onto the Handler from the bridge param. downloadApk deletes any
 * earlier copy and builds a progress dialog that cannot be cancelled. It then hands the transfer
 * to DownloadManager, whose callbacks show, update and dismiss that dialog. On completion,
 * installApk is posted one second later with the same activity that was captured when the request
 * arrived.
 */
package com.cyvirel.eawebview.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.ea.net.utils.ToastUtils;
import com.cyvirel.DownloadManager;
import com.cyvirel.common.utils.ActivityManager;
import com.cyvirel.common.utils.FileUtils;
import com.cyvirel.permission.utils.FileProvider7;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.ui.IUiBridgeHandlerStrategy;
import com.cyvirel.xinyjr.R;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.util.List;

public class UiHandlerUpgradeStrategy implements IUiBridgeHandlerStrategy {
    @Override
    public void doStrategy(BridgeHandlerParam param, BridgeHandlerParserModel bridgeHandlerParserModel, CallBackFunction callback) {
        // A missing model or params object ends the request silently, and nothing is sent back to
        // the page.
        if (bridgeHandlerParserModel == null || bridgeHandlerParserModel.getParamsObj() == null) {
            return;
        }

        // The activity is read once here and captured by the posted task, so the dialog and the
        // install both use it even if another activity comes to the front later.
        final Activity activity = ActivityManager.INSTANCE.getCurrentActivity();
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        // A missing "url" key gives null, which is passed on to downloadApk unchanged.
        final String url = bridgeHandlerParserModel.getParamsObj().getString("url");
        Handler handler = param.getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloadApk(url, activity, handler);
            }
        });
    }

    public void downloadApk(String apkUrl, Activity activity, Handler handler) {
        if (activity.isFinishing()) {
            return;
        }
        final String fileSavePath = activity.getCacheDir().getAbsolutePath();
        // The file name comes from FileUtils.getFileName on the URL, so URLs ending in the same
        // name share one cache file; deleting the old copy first means the download never starts
        // on top of a stale file.
        final File file = new File(fileSavePath, FileUtils.getFileName(apkUrl));
        if (file.exists()) {
            file.delete();
        }

        final MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        // The loading layout must contain a view with id progress_bar, because the lookup below
        // depends on it.
        DialogCustomViewExtKt.customView(dialog, R.layout.layout_common_loading, null, false, false, false ,false);
        final ProgressBar progressBar = DialogCustomViewExtKt.getCustomView(dialog).findViewById(R.id.progress_bar);
        // With both cancel paths turned off, the dialog only goes away through onCompleted or
        // onError.
        dialog.cancelable(false);
        dialog.cancelOnTouchOutside(false);

        DownloadManager.INSTANCE.download(apkUrl, file.getAbsolutePath(), new DownloadManager.FetchCallback() {
            @Override
            public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
                // The dialog appears only once the download has actually started, not when it is
                // requested.
                dialog.show();
            }

            @Override
            public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                // The value from download.getProgress() goes straight to the bar, for example 42
                // for 42 percent, which relies on the bar's default maximum of 100.
                progressBar.setProgress(download.getProgress());
            }

            @Override
            public void onCompleted(Download download) {
                // The one-second delay leaves the finished bar visible before the dialog closes
                // and the installer opens; it is posted through the same Handler that started the
                // download.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        installApk(activity, file);
                    }
                }, 1000);
                Log.d("OWEN", "onCompleted: " + download.getProgress());
            }

            @Override
            public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
                // The toast shows the name of the error enum constant rather than a readable
                // message.
                ToastUtils.showLongToast(error.name());
                dialog.dismiss();
            }
        });
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, File file) {
        // If the file is gone by the time this runs, installation is skipped without notice.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows this to be started from a Context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FileProvider7 fills in the data and the standard APK package-archive MIME type for the
        // file before the installer is launched.
        FileProvider7.setIntentDataAndType(context,
                intent, "application/vnd.android.package-archive", file, true);
        context.startActivity(intent);
    }
}

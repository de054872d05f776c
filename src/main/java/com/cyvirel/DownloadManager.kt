/*
 * Runs file downloads through a Fetch queue built on OkHttp and reports their events to a
 * caller-supplied listener. The configuration is built once, when the object is first used. Each
 * download call gets the Fetch instance for that configuration, registers the caller's callback
 * and enqueues the request. The object remembers the last callback so that the next call can
 * detach it. FetchCallback supplies empty defaults, so callers override only the events they need.
 */
package com.cyvirel

import com.cyvirel.eawebview.EaApplication
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import okhttp3.OkHttpClient

object DownloadManager {
    /**
     * Built once in init and passed to every Fetch.getInstance call.
     */
    private val fetchConfiguration: FetchConfiguration
    /**
     * Listener added by the previous download call; null until the first call, then replaced on
     * each call, so this object keeps at most one callback attached.
     */
    private var lastCallback: FetchCallback? = null

    init {
        val builder = OkHttpClient.Builder()
        val client: OkHttpClient = builder.build()
        // Allows up to 10 downloads to run at once, with the OkHttp client above doing the network
        // work.
        fetchConfiguration = FetchConfiguration.Builder(EaApplication.getContext())
            .setDownloadConcurrentLimit(10)
            .setHttpDownloader(OkHttpDownloader(client))
            .build()
    }

    fun download(url: String, file: String, callback: FetchCallback) {
        val request = Request(url, file)
        request.priority = Priority.HIGH
        request.networkType = NetworkType.ALL
        val fetch: Fetch = Fetch.getInstance(fetchConfiguration)
        // Clears every download in this queue, and the callback of the last one, before adding the
        // new one, so each call replaces the previous file and only the latest request remains.
        fetch.removeAll() // 每次都替换文件
        lastCallback?.let { fetch.removeListener(it) }
        lastCallback = callback
        fetch.addListener(callback)
        // The enqueue success and failure lambdas are empty, so the caller learns results only
        // through the listener's events.
        fetch.enqueue(request, {}, {})
    }

    /**
     * Open class with no-op bodies for every listener event, so a subclass can override just
     * onCompleted and onError, for example.
     */
    open class FetchCallback : FetchListener {
        override fun onAdded(download: Download) {

        }

        override fun onCancelled(download: Download) {

        }

        override fun onCompleted(download: Download) {

        }

        override fun onDeleted(download: Download) {

        }

        override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {

        }

        override fun onError(download: Download, error: Error, throwable: Throwable?) {

        }

        override fun onPaused(download: Download) {

        }

        override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {

        }

        override fun onQueued(download: Download, waitingOnNetwork: Boolean) {

        }

        override fun onRemoved(download: Download) {

        }

        override fun onResumed(download: Download) {

        }

        override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {

        }

        override fun onWaitingNetwork(download: Download) {

        }
    }
}

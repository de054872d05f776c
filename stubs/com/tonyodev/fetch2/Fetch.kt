/*
 * Stand-in for the fetch2 download library (com.tonyodev.fetch2), which no registry serves: only what
 * DownloadManager calls. A Fetch runs its requests on up to setDownloadConcurrentLimit threads, higher priority
 * first, through the configuration's OkHttpDownloader, and tells its listeners onStarted, onProgress (each
 * time the percentage changes), onCompleted or onError on the main thread, and onRemoved for removeAll.
 * A listener hears every download until removeListener.
 */
package com.tonyodev.fetch2

import android.content.Context
import android.os.Handler
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import okhttp3.OkHttpClient
import java.io.File
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

enum class Priority { LOW, NORMAL, HIGH }

/** The stand-in does not look at the kind of network: every request runs on any. */
enum class NetworkType { ALL }

/**
 * Only two kinds here; the library's Error lists many more causes.
 */
enum class Error {
    /** The server answered with a status other than 2xx. */
    HTTP_ERROR,
    /** The connection or the writing of the file failed. */
    IO_ERROR
}

class Request(val url: String, val file: String) {
    var priority = Priority.NORMAL
    var networkType = NetworkType.ALL
}

class Download internal constructor(val url: String, val file: String) {
    @Volatile internal var downloaded = 0L
    @Volatile internal var total = -1L

    /** Percent done, or -1 while the size is not known. */
    val progress: Int
        get() = if (total > 0) (downloaded * 100 / total).toInt() else -1
}

interface FetchListener {
    fun onAdded(download: Download)
    fun onCancelled(download: Download)
    fun onCompleted(download: Download)
    fun onDeleted(download: Download)
    fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int)
    fun onError(download: Download, error: Error, throwable: Throwable?)
    fun onPaused(download: Download)
    fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long)
    fun onQueued(download: Download, waitingOnNetwork: Boolean)
    fun onRemoved(download: Download)
    fun onResumed(download: Download)
    fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int)
    fun onWaitingNetwork(download: Download)
}

class FetchConfiguration private constructor(
    internal val context: Context,
    internal val concurrentLimit: Int,
    internal val httpDownloader: OkHttpDownloader
) {
    class Builder(context: Context) {
        private val context = context.applicationContext
        private var concurrentLimit = 1
        private var httpDownloader = OkHttpDownloader(OkHttpClient())

        fun setDownloadConcurrentLimit(limit: Int) = apply { concurrentLimit = limit }

        fun setHttpDownloader(downloader: OkHttpDownloader) = apply { httpDownloader = downloader }

        fun build() = FetchConfiguration(context, concurrentLimit, httpDownloader)
    }
}

class Fetch private constructor(private val configuration: FetchConfiguration) {
    private val mainHandler = Handler(configuration.context.mainLooper)
    private val listeners = CopyOnWriteArraySet<FetchListener>()
    /**
     * Downloads live only in this set while they run; the library also keeps them in a database
     * across restarts, which this stub does not.
     */
    private val tasks = CopyOnWriteArraySet<Task>()
    private val executor = ThreadPoolExecutor(configuration.concurrentLimit, configuration.concurrentLimit,
        0, TimeUnit.MILLISECONDS, PriorityBlockingQueue<Runnable>()) { Thread(it, "fetch").apply { isDaemon = true } }
    private val order = AtomicLong()

    fun addListener(listener: FetchListener): Fetch = apply { listeners.add(listener) }

    fun removeListener(listener: FetchListener): Fetch = apply { listeners.remove(listener) }

    /** Queues request; func hears it once queued. The stand-in never refuses a request, so func2 is not called. */
    fun enqueue(request: Request, func: ((Request) -> Unit)? = null, func2: ((Error) -> Unit)? = null): Fetch = apply {
        // Unlike the library, no onAdded or onQueued reaches listeners here; the first event a
        // listener hears is onStarted.
        val task = Task(request, order.getAndIncrement())
        tasks.add(task)
        executor.execute(task)
        if (func != null) mainHandler.post { func(request) }
    }

    /** Stops and forgets every download of this Fetch; the files stay. */
    fun removeAll(): Fetch = apply {
        for (task in tasks) {
            task.removed = true
            tasks.remove(task)
            executor.remove(task)
            tell { it.onRemoved(task.download) }
        }
    }

    private fun tell(event: (FetchListener) -> Unit) {
        mainHandler.post { listeners.forEach(event) }
    }

    private inner class Task(val request: Request, val sequence: Long) : Runnable, Comparable<Task> {
        val download = Download(request.url, request.file)
        @Volatile var removed = false

        override fun compareTo(other: Task) =
            compareValuesBy(other, this, { it.request.priority }, { -it.sequence })

        override fun run() {
            if (removed) return
            tell { it.onStarted(download, listOf(object : DownloadBlock {}), 1) }
            val start = System.currentTimeMillis()
            var lastProgress = Int.MIN_VALUE
            try {
                val done = configuration.httpDownloader.download(request.url, File(request.file), { removed }) { downloaded, total ->
                    download.downloaded = downloaded
                    download.total = total
                    val progress = download.progress
                    if (progress != lastProgress) {
                        lastProgress = progress
                        val perSecond = downloaded * 1000 / maxOf(1L, System.currentTimeMillis() - start)
                        val eta = if (total > 0 && perSecond > 0) (total - downloaded) * 1000 / perSecond else -1L
                        tell { it.onProgress(download, eta, perSecond) }
                    }
                }
                if (!removed) tell { if (done) it.onCompleted(download) else it.onError(download, Error.HTTP_ERROR, null) }
            } catch (e: IOException) {
                if (!removed) tell { it.onError(download, Error.IO_ERROR, e) }
            } finally {
                tasks.remove(this)
            }
        }
    }

    companion object {
        private val instances = HashMap<FetchConfiguration, Fetch>()

        /** The one Fetch of this configuration, so removeAll reaches the downloads enqueued before. */
        @JvmStatic
        fun getInstance(fetchConfiguration: FetchConfiguration): Fetch =
            synchronized(instances) { instances.getOrPut(fetchConfiguration) { Fetch(fetchConfiguration) } }
    }
}

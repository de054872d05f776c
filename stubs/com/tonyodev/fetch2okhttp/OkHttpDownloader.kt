/*
 * Stand-in for the fetch2 download library (com.tonyodev.fetch2okhttp), which no registry serves: fetches a
 * URL into a file with the OkHttp client given.
 */
package com.tonyodev.fetch2okhttp

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * The library's class implements fetch2's Downloader interface instead; the download call here
 * exists only for this stub's Fetch.
 */
class OkHttpDownloader(private val client: OkHttpClient) {

    /**
     * Writes url's body to file, replacing it, and calls progress(downloadedBytes, totalBytes or -1) after
     * each read; stops when cancelled() turns true. False when the server answers without success.
     */
    internal fun download(url: String, file: File, cancelled: () -> Boolean, progress: (Long, Long) -> Unit): Boolean {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) return false
            val body = response.body()!!
            file.absoluteFile.parentFile?.mkdirs()
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (!cancelled()) {
                        val n = input.read(buffer)
                        if (n == -1) break
                        output.write(buffer, 0, n)
                        done += n
                        progress(done, body.contentLength())
                    }
                }
            }
            return true
        }
    }
}

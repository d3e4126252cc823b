/*
 * Downloads a URL into a local file, either as several parallel byte-range requests or as one
 * plain stream. download sends a HEAD request, sizes the file and starts a reporter coroutine,
 * then runs one of the two transfer paths. Both paths add each written byte count to a shared
 * AtomicLong, which the reporter samples to compute speed and ETA. Exceptions thrown along the way
 * are returned as a failed Result rather than propagated.
 */
package com.example.iptvdemo

import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.ranges.coerceAtLeast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class FastApkDownloader(
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()
) {

    /**
     * totalBytes is -1 when the HEAD response had no usable Content-Length.
     */
    data class Progress(
        val downloadedBytes: Long,
        val totalBytes: Long,
        val speedBps: Long,        // bytes/sec smoothed
        val etaSeconds: Long       // estimated remaining seconds
    )

    // Number of parallel chunks — tune based on your server/CDN
    private val CHUNKS = 5
    /**
     * Files smaller than this, files of unknown size and files from servers without byte-range
     * support take the single-stream path.
     */
    private val MIN_CHUNK_SIZE = 2L * 1024 * 1024 // 2MB minimum total size for a chunked download

    suspend fun download(
        url: String,
        destFile: File,
        onProgress: (Progress) -> Unit
    ): Result<File> = withContext(Dispatchers.IO) {
        try {
            // 1. HEAD request to get content-length and check range support
            val head = Request.Builder().url(url).head().build()
            val headResp = client.newCall(head).execute()
            // A missing or non-numeric Content-Length yields -1, which forces the single-stream
            // path.
            val totalSize = headResp.header("Content-Length")?.toLongOrNull() ?: -1L
            val rangeSupported = headResp.header("Accept-Ranges")
                ?.contains("bytes", ignoreCase = true) == true
            headResp.close()

            // 2. Pre-allocate the file
            if (destFile.exists()) destFile.delete()
            // Sizing the file up front lets each chunk seek to its own offset and write
            // independently.
            RandomAccessFile(destFile, "rw").use { it.setLength(if (totalSize > 0) totalSize else 0) }

            val downloaded = AtomicLong(0)
            // Holds mutable sampling state that only the reporter coroutine reads and writes.
            val progressState = object {
                var lastTime = System.currentTimeMillis()
                var lastBytes = 0L
                var smoothedSpeed = 0L
            }

            // 3. Progress reporter coroutine
            val reporter = launch {
                while (isActive) {
                    delay(400)
                    val now = System.currentTimeMillis()
                    val curBytes = downloaded.get()
                    val deltaBytes = curBytes - progressState.lastBytes
                    val deltaMs = (now - progressState.lastTime).coerceAtLeast(1)
                    // For example, 2,000,000 bytes over 400 ms gives 5,000,000 bytes per second.
                    val instantSpeed = (deltaBytes * 1000) / deltaMs
                    // Exponential moving average for smooth speed display
                    progressState.smoothedSpeed = if (progressState.smoothedSpeed == 0L) {
                        instantSpeed
                    } else {
                        (progressState.smoothedSpeed * 0.7 + instantSpeed * 0.3).toLong()
                    }
                    val remaining = (totalSize - curBytes).coerceAtLeast(0)
                    // ETA is -1 while the smoothed speed is still zero.
                    val eta = if (progressState.smoothedSpeed > 0) remaining / progressState.smoothedSpeed else -1
                    onProgress(Progress(curBytes, totalSize, progressState.smoothedSpeed, eta))
                    progressState.lastTime = now
                    progressState.lastBytes = curBytes
                    // Stops once all expected bytes are counted; with an unknown size it runs
                    // until it is cancelled.
                    if (curBytes >= totalSize && totalSize > 0) break
                }
            }

            // 4. Choose chunked parallel download or fallback to single stream
            try {
                if (totalSize > 0 && rangeSupported && totalSize >= MIN_CHUNK_SIZE) {
                    downloadInChunks(url, destFile, totalSize, downloaded)
                } else {
                    downloadSingleStream(url, destFile, downloaded)
                }
            } finally {
                // Cancelling in finally stops the reporter on both success and failure, so
                // withContext can complete.
                reporter.cancel()
            }

            // The final report uses the file's actual length, with speed and ETA set to zero.
            onProgress(Progress(destFile.length(), totalSize, 0, 0))
            Result.success(destFile)

        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private suspend fun downloadInChunks(
        url: String,
        destFile: File,
        totalSize: Long,
        downloaded: AtomicLong
    ) = coroutineScope {
        // Integer division leaves a remainder, which the last range absorbs. For 10,000,003 bytes,
        // each chunk is 2,000,000 bytes and the fifth range runs from 8,000,000 to 10,000,002.
        val chunkSize = totalSize / CHUNKS
        val ranges = (0 until CHUNKS).map { i ->
            val start = i * chunkSize
            val end = if (i == CHUNKS - 1) totalSize - 1 else start + chunkSize - 1
            start to end
        }

        // Each range writes through its own RandomAccessFile at its own offset, so writes do not
        // overlap. awaitAll rethrows the first chunk failure, and coroutineScope then cancels the
        // remaining chunks.
        ranges.mapIndexed { i, (start, end) ->
            async(Dispatchers.IO) {
                val req = Request.Builder()
                    .url(url)
                    .header("Range", "bytes=$start-$end")
                    .build()
                client.newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) throw Exception("Chunk $i failed: ${resp.code}")
                    val body = resp.body ?: throw Exception("Empty chunk $i")
                    RandomAccessFile(destFile, "rw").use { raf ->
                        raf.seek(start)
                        val buf = ByteArray(64 * 1024) // 64KB read buffer
                        val stream = body.byteStream()
                        var n: Int
                        while (stream.read(buf).also { n = it } != -1) {
                            raf.write(buf, 0, n)
                            // Counting after every buffer lets the reporter see combined progress
                            // across all chunks.
                            downloaded.addAndGet(n.toLong())
                        }
                    }
                }
            }
        }.awaitAll()
    }

    private fun downloadSingleStream(url: String, destFile: File, downloaded: AtomicLong) {
        val req = Request.Builder().url(url).build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw Exception("Download failed: ${resp.code}")
            val body = resp.body ?: throw Exception("Empty body")
            // outputStream truncates the file and writes it from the start, regardless of the
            // pre-allocated length.
            destFile.outputStream().use { out ->
                val buf = ByteArray(64 * 1024)
                val stream = body.byteStream()
                var n: Int
                while (stream.read(buf).also { n = it } != -1) {
                    out.write(buf, 0, n)
                    downloaded.addAndGet(n.toLong())
                }
            }
        }
    }
}

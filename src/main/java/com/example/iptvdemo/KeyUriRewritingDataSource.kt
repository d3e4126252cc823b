/*
 * Wraps a Media3 DataSource and redirects any request whose URI contains "/getKeyfile", in any
 * letter case, to the host publicIp over http. The port, path and query are kept. Reads, close,
 * getUri and transfer listeners all pass straight through to the wrapped source.
 */
package com.example.iptvdemo

import android.net.Uri

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener

class KeyUriRewritingDataSource(
    private val wrapped: DataSource,
    private val publicIp: String
) : DataSource {

    override fun open(dataSpec: DataSpec): Long {
        val originalUri = dataSpec.uri
        val newUri = if (originalUri.toString().contains("/getKeyfile", ignoreCase = true)) {
            val uri = Uri.parse(originalUri.toString())
            // A port of -1 means the URI names none, so only the bare host is used; a URI on port
            // 8443 gets the authority publicIp:8443.
            val authority = if (uri.port != -1) "$publicIp:${uri.port}" else publicIp
            uri.buildUpon().scheme("http").encodedAuthority(authority).build()
        } else {
            originalUri
        }

        val newDataSpec = dataSpec.buildUpon()
            .setUri(newUri)
            .build()

        return wrapped.open(newDataSpec)
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return wrapped.read(buffer, offset, length)
    }

    /**
     * After open, this reports the wrapped source's URI, which is the rewritten one for key-file
     * requests.
     */
    override fun getUri(): Uri? = wrapped.uri
    override fun close() = wrapped.close()
    override fun addTransferListener(transferListener: TransferListener) =
        wrapped.addTransferListener(transferListener)
}

/*
 * Creates data sources by taking each one from the wrapped factory and wrapping it in
 * KeyUriRewritingDataSource, so every source it hands out redirects key-file requests to publicIp.
 */
package com.example.iptvdemo

import androidx.media3.datasource.DataSource

class KeyUriRewritingDataSourceFactory(
    private val wrappedFactory: DataSource.Factory,
    private val publicIp: String
) : DataSource.Factory {

    override fun createDataSource(): DataSource {
        val wrapped = wrappedFactory.createDataSource()
        return KeyUriRewritingDataSource(wrapped, publicIp)
    }
}

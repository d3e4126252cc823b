/*
 * Builds Retrofit service proxies on demand, all sharing one OkHttpClient, one lenient Gson and
 * one lock that guards both caches.
 */
package com.example.iptvdemo.apidata

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

object ServiceGenerator {

    /**
     * Lenient mode lets Gson accept slightly malformed JSON.
     */
    private val gson: Gson = GsonBuilder()
        .setLenient()
        .create()

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        // NONE logs nothing.
        level = HttpLoggingInterceptor.Level.NONE
    }

    /**
     * Reads may wait up to 120 seconds, and up to 20 idle connections stay pooled for five
     * minutes.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .addInterceptor(loggingInterceptor)
        .connectionPool(ConnectionPool(20, 5, TimeUnit.MINUTES))
        .build()

    /**
     * Accessed only inside synchronized(serviceCache).
     */
    private val retrofitCache = mutableMapOf<String, Retrofit>()

    private val serviceCache = mutableMapOf<String, Any>()

    // Services are cached per interface and base URL; Retrofit instances per base URL.
    @Suppress("UNCHECKED_CAST")
    fun <S> createService(serviceClass: Class<S>, baseUrl: String): S {
        val cacheKey = "${serviceClass.name}@$baseUrl"

        return synchronized(serviceCache) {
            // The as? cast yields null on a cache miss, which sends control into the build path.
            serviceCache[cacheKey] as? S ?: run {
                val retrofit = retrofitCache.getOrPut(baseUrl) {
                    // Scalars is registered first, so String and primitive bodies use it, and
                    // other types go to Gson.
                    Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(client)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
                }
                retrofit.create(serviceClass).also {
                    // Stored under the lock, so concurrent callers get one proxy per key.
                    serviceCache[cacheKey] = it as Any
                }
            }
        }
    }
}

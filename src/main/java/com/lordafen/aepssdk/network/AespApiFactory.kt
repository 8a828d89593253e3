/*
 * Builds the shared API service by wrapping an OkHttp client in a Retrofit instance that uses a
 * Gson converter. The client has 300-second timeouts and optional logging, and the base URL comes
 * from the configured pinning domain.
 */
package com.lordafen.aepssdk.network

import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.util.config.SslPinningConfiguration
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Built once, when this file's members are first used. The cast throws if sslPinningConfiguration
 * is not an SslPinningConfiguration, and the trailing slash lets relative endpoint paths append to
 * the base URL.
 */
val aepsApiService : AepsApiService =
    createNetworkClient(
        "https://${(AepsApplication.instance.fetchAepsConfiguration().sslPinningConfiguration as SslPinningConfiguration).domain}/ws/mobile/v5/",
        withLogging = true,
        verbose = false
    )
        .create(AepsApiService::class.java)


fun createNetworkClient(baseUrl: String, withLogging : Boolean = true, verbose: Boolean = false) : Retrofit {
    return retrofitClient(baseUrl, httpClient(withLogging, verbose))
}

fun httpClient(withLogging : Boolean, verbose: Boolean) : OkHttpClient {
    val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
    val client = OkHttpClient.Builder()
        .connectTimeout(300, TimeUnit.SECONDS)
        .writeTimeout(300, TimeUnit.SECONDS)
        .readTimeout(300, TimeUnit.SECONDS)
    if (withLogging) {
        // BASIC logs only request and response lines, while BODY adds headers and bodies.
        interceptor.level = if (verbose) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
        client.addInterceptor(interceptor)
    }
    return client.build()
}

fun retrofitClient(baseUrl : String, httpClient : OkHttpClient) : Retrofit {
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .build()
}

/*
 * Checks whether the server at a configured domain presents a certificate whose pin matches one of
 * the configured keys. pinSsl makes a synchronous HTTPS request, takes the peer certificates from
 * the TLS handshake and compares OkHttp pin strings against publicKey. When checking is switched
 * off, it returns true without any request. The companion works like SignatureProvider's: init
 * stores the context, and instance builds one object lazily, throwing IllegalStateException before
 * init.
 */
package com.lordafen.aepssdk.util.security

import android.annotation.SuppressLint
import android.content.Context
import android.os.StrictMode
import android.util.Log
import com.lordafen.aepssdk.util.config.SslPinningConfiguration
import java.io.IOException
import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

class SslPinningProvider(var context : Context) {

    fun pinSsl(sslPinningConfiguration: SslPinningConfiguration) : Boolean {

        if(sslPinningConfiguration.checkSslPinning) {
            val policy =
                StrictMode.ThreadPolicy.Builder().permitAll().build()
            // Permitting everything on the calling thread lets the blocking execute() below run
            // even on the main thread; the policy stays changed after pinSsl returns.
            StrictMode.setThreadPolicy(policy)

            try {
                // BODY level writes the full request and response headers and content to the log.
                val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
                logging.level = HttpLoggingInterceptor.Level.BODY
                val client = OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .build()

                val request: Request = Request.Builder()
                    .url("https://" + sslPinningConfiguration.domain+ "/ws/mobile/v5/")
                    .build()

                // use closes the response on every exit, including the return inside; a
                // non-success status raises IOException, which this method does not catch.
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("Unexpected code $response")

                    // A missing handshake makes this cast throw instead of giving an empty list.
                    val trustList: List<Certificate> =
                        response.handshake?.peerCertificates as List<Certificate>

                    // pinned when any server certificate matches any configured pin
                    return trustList.any { certificate ->
                        sslPinningConfiguration.publicKey.any {
                            // Each pin is OkHttp's "sha256/" form of the certificate's public key
                            // hash, so configured entries must be written the same way to match.
                            Log.d("MyTag", "SSl = ${CertificatePinner.pin(certificate)}")
                            it == CertificatePinner.pin(certificate)
                        }
                    }
                }
            } catch (f: SSLPeerUnverifiedException) {
                // Only peer-verification failures become false; other exceptions reach the caller.
                return false
            }
        } else
            return true


    }

    companion object {

        @JvmStatic
        val instance: SslPinningProvider by lazy { Holder.INSTANCE }

        fun init(context: Context) {
            SslPinningProvider.context = context
        }

        @SuppressLint("StaticFieldLeak")
        internal lateinit var context: Context

        object Holder {
            val INSTANCE: SslPinningProvider
                get() = try {
                    SslPinningProvider(SslPinningProvider.context)
                } catch (e: UninitializedPropertyAccessException) {
                    throw IllegalStateException("SslPinningProvider.init must be called before referencing the singleton instance")
                }

        }

    }


}

/*
 * Computes a Base64 hash of this app's own signing certificates and keeps it, along with a
 * Context, in companion state so that one instance can be built from both. init stores the context
 * and then calls findSignature, which reads that same field, so init must run first. instance
 * builds the object lazily from the two fields and throws IllegalStateException if init has not
 * run.
 */
package com.lordafen.aepssdk.util.security

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import android.util.Log
import java.security.MessageDigest

class SignatureProvider(var context: Context, var signature:String) {

    companion object {

        @SuppressLint("PackageManagerGetSignatures")
        fun findSignature(): String {
            return try {
                // Reads this package's name back from the package manager; any exception here or
                // below lands in the catch, which returns the literal text "null" rather than a
                // hash.
                val packageName = context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                ).packageName as String
                // API 28 and above expose signers through signingInfo, while older releases fill
                // the signatures array instead; both branches hash the same way.
                if (Build.VERSION.SDK_INT >= 28) {
                    val packageInfo = context.packageManager.getPackageInfo(
                        packageName,
                        PackageManager.GET_SIGNING_CERTIFICATES
                    )
                    val signatures = packageInfo.signingInfo.apkContentsSigners

                    val md = MessageDigest.getInstance("SHA")
                    var sign = ""
                    for (signature in signatures) {
                        md.update(signature.toByteArray())
                        // digest() resets md, so each signer is hashed on its own; sign ends up
                        // holding only the last signer's hash, and Base64.DEFAULT appends a
                        // trailing line break.
                        sign = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                        Log.d("MyTag", "Signature = $sign")
                    }
                    sign
                } else {
                    val packageInfo = context.packageManager.getPackageInfo(
                        packageName,
                        PackageManager.GET_SIGNATURES
                    )

                    val signatures = packageInfo.signatures
                    val md = MessageDigest.getInstance("SHA")
                    var sign = ""
                    for (signature in signatures) {
                        md.update(signature.toByteArray())
                        sign = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                        Log.d("MyTag", "Signature = $sign")
                    }
                    sign
                }
            } catch (e: Exception) {
                "null"

            }
        }

        @JvmStatic
        val instance: SignatureProvider by lazy { Holder.INSTANCE }

        // execute in your application class to instantiate singleton with application context
        fun init(context: Context) {
            SignatureProvider.context = context
            // Order matters: findSignature reads the context field set on the line above, so
            // swapping these lines throws inside findSignature and stores "null".
            signature = findSignature()
        }

        @SuppressLint("StaticFieldLeak")
        internal lateinit var context: Context

        internal lateinit var signature: String

        object Holder {
            val INSTANCE: SignatureProvider
                get() = try {
                    SignatureProvider(SignatureProvider.context, SignatureProvider.signature)
                } catch (e: UninitializedPropertyAccessException) {
                    throw IllegalStateException("SignatureProvider.init must be called before referencing the singleton instance")
                }

        }

    }


}

/*
 * Detects an emulator from three system properties read by reflection, and caches the result for a
 * singleton. init stores the context and sets isEmulator. The lazy instance copies context and
 * flag once, on first access, so init must run before it. Calling init later does not update an
 * instance already built.
 */
package com.lordafen.aepssdk.util.security

import android.annotation.SuppressLint
import android.content.Context
import kotlin.UninitializedPropertyAccessException
import kotlin.jvm.JvmStatic

class CheckSystemProvider(
    var context: Context,
    var isEmulator: Boolean
) {
    companion object {
        internal lateinit var context: Context
        internal var isEmulator = false

        @JvmStatic
        val instance: CheckSystemProvider by lazy { Holder.getINSTANCE() }


        @SuppressLint("PrivateApi")
        fun getSystemProperty(propName: String): String {
            val spClazz = Class.forName("android.os.SystemProperties")
            val method = spClazz.getMethod("get", String::class.java)
            val value = method.invoke(spClazz, propName) as String
            return value
        }

        fun init(context: Context) {
            this.context = context
            // True if any one test matches: ro.hardware contains goldfish, ro.kernel.qemu has any
            // non-empty value, or ro.product.model is exactly sdk. If all three miss, the result
            // is false.
            isEmulator = getSystemProperty("ro.hardware").contains("goldfish") ||
                    getSystemProperty("ro.kernel.qemu").isNotEmpty() ||
                    getSystemProperty("ro.product.model") == "sdk"
        }

        object Holder {
            fun getINSTANCE(): CheckSystemProvider {
                try {
                    return CheckSystemProvider(context, isEmulator)
                } catch (e: UninitializedPropertyAccessException) {
                    throw IllegalStateException("CheckSystemProvider.init must be called before referencing the singleton instance")
                }
            }
        }
    }
}

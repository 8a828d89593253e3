/*
 * Reports whether the app is built debuggable by testing FLAG_DEBUGGABLE in its application info.
 * init stores the context and caches that flag in the companion. On first access, the lazy
 * instance copies both into a new object. So init must run first, and a later init leaves an
 * already created instance unchanged.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context
import android.content.pm.ApplicationInfo
import kotlin.UninitializedPropertyAccessException
import kotlin.jvm.JvmStatic

class CheckDebugProvider(
    var context: Context,
    var isDebuggable: Boolean
) {
    companion object {
        internal lateinit var context: Context
        internal var isDebuggable = false

        @JvmStatic
        val instance: CheckDebugProvider by lazy { Holder.getINSTANCE() }

        fun init(context: Context) {
            this.context = context
            isDebuggable = isDebuggable()
        }

        /**
         * The bitwise and is nonzero only when the flag bit is set. A debuggable build gives true
         * and a build without the flag gives false. Called before init, it throws because context
         * is unset.
         */
        fun isDebuggable(): Boolean = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        object Holder {
            fun getINSTANCE(): CheckDebugProvider {
                try {
                    return CheckDebugProvider(context, isDebuggable)
                } catch (e: UninitializedPropertyAccessException) {
                    throw IllegalStateException("CheckDebugProvider.init must be called before referencing the singleton instance")
                }
            }
        }
    }
}

/*
 * Holds a context for a lazily created singleton. init only stores that context and runs no check.
 * The instance therefore carries nothing but the context captured on first access, which requires
 * init to have been called.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context
import kotlin.UninitializedPropertyAccessException
import kotlin.jvm.JvmStatic

class RootCheckerProvider(
    var context: Context

) {
    companion object {
        internal lateinit var context: Context

        @JvmStatic
        val instance: RootCheckerProvider by lazy { Holder.getINSTANCE() }


        fun init(context: Context) {
            this.context = context

        }

        object Holder {
            fun getINSTANCE(): RootCheckerProvider {
                try {
                    return RootCheckerProvider(context)
                } catch (e: UninitializedPropertyAccessException) {
                    throw IllegalStateException("RootCheckerProvider.init must be called before referencing the singleton instance")
                }
            }
        }
    }
}

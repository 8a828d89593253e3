/*
 * Entry point that starts every security provider from one context. init stores the context and
 * then calls each provider's init in turn. The lazy instance only wraps the stored context.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context
import kotlin.UninitializedPropertyAccessException
import kotlin.jvm.JvmStatic

class SecurityProvider(val context: Context) {
    companion object {
        internal lateinit var context: Context

        @JvmStatic
        val instance: SecurityProvider by lazy { Holder.getINSTANCE() }

        fun init(context: Context) {
            this.context = context
            initializeSecurity()
        }

        /**
         * The order matters: SignatureProvider comes before InstallerProvider because getInstaller
         * reads SignatureProvider.context. If any provider's init throws, the remaining ones are
         * not started. Calling this before init throws, because context is unset.
         */
        fun initializeSecurity() {
            SignatureProvider.init(context)
            CheckSystemProvider.init(context)
            InstallerProvider.init(context)
            RootCheckerProvider.init(context)
            CheckDebugProvider.init(context)
            SslPinningProvider.init(context)
        }

        object Holder {
            fun getINSTANCE(): SecurityProvider {
                try {
                    return SecurityProvider(context)
                } catch (e: UninitializedPropertyAccessException) {
                    throw IllegalStateException("SecurityProvider.init must be called before referencing the singleton instance")
                }
            }
        }
    }
}

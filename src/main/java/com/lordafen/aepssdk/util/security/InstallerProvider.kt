/*
 * Records the package that installed the app and exposes it through a lazily created singleton.
 * init stores the context and caches the result of getInstaller. The instance copies both values
 * on first access, so init must come first.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context
import kotlin.UninitializedPropertyAccessException
import kotlin.jvm.JvmStatic

class InstallerProvider(
    var context: Context,
    var installer: String?
) {
    companion object {
        internal lateinit var context: Context

        @JvmStatic
        val instance: InstallerProvider by lazy { Holder.getINSTANCE() }

        /**
         * Stays null until init runs, and can remain null after it when no installer is known.
         */
        internal var installer: String? = null

        fun init(context: Context) {
            this.context = context
            installer = getInstaller()
        }

        fun getInstaller(): String? {
            val packageManager = context.packageManager
            // The package name is read through SignatureProvider's context, not this one. So
            // SignatureProvider.init must have run before this, or the lateinit read throws.
            val packageName = SignatureProvider.context.packageManager.getPackageInfo(
                SignatureProvider.context.packageName,
                0
            ).packageName as String
            // The package manager returns null when the installer is not known, and that null is
            // cached as is.
            return packageManager.getInstallerPackageName(packageName)
        }

        object Holder {
            fun getINSTANCE(): InstallerProvider {
                try {
                    return InstallerProvider(context, installer)
                } catch (e: UninitializedPropertyAccessException) {
                    throw IllegalStateException("InstallerProvider.init must be called before referencing the singleton instance")
                }
            }
        }
    }
}

package com.lordafen.aepssdk.app

import android.annotation.SuppressLint
import android.content.Context
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.util.SharedPref
import com.lordafen.aepssdk.util.config.AepsConfiguration
import com.google.gson.Gson
import java.util.ArrayList

class AepsApplication(context: Context) {
    companion object {
        @JvmStatic
        val instance: AepsApplication by lazy { Holder.INSTANCE }

        @SuppressLint("StaticFieldLeak")
        internal lateinit var context: Context

        /**
         * Initialize the singleton. This must be called at least once before any calls are made
         * to getInstance().
         */
        fun init(context: Context) {
            // Only the context given before the first instance access is used by that instance.
            AepsApplication.context = context
        }

        /**
         * The holder of the AepsApplication instance. This is not the AepsApplication instance,
         * but its holder.
         */
        object Holder {
            /** Creates the AepsApplication from the context passed to init(). */
            val INSTANCE: AepsApplication
                get() = try {
                    // Each read of INSTANCE builds a new AepsApplication, and the lazy instance
                    // keeps only the first.
                    AepsApplication(context)
                } catch (e: UninitializedPropertyAccessException) {
                    // An unset lateinit context throws here, which is turned into a clearer error
                    // telling callers to call init first.
                    throw IllegalStateException(
                        "AepsApplication.init must be called before " +
                                "referencing the singleton instance"
                    )
                }
        }

    }

    var aepsConfiguration: AepsConfiguration? = null
    var context: Context = context

    var processAepsResponse: ProcessAepsResponse? = null

    /**
     * Prefers the in-memory configuration and falls back to the JSON stored in SharedPref, without
     * caching the parsed result.
     */
    fun fetchAepsConfiguration(): AepsConfiguration {
        return if (aepsConfiguration != null) {
            aepsConfiguration as AepsConfiguration
        } else Gson().fromJson(SharedPref.getInstance().getString(SharedPref.Key.AEPS_CONFIG), AepsConfiguration::class.java)
    }

    /**
     * Starts empty and is filled by callers.
     */
    var banks: List<Bank> = ArrayList()

}

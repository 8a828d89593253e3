/*
 * Static helpers in a companion object: checking that a package is installed, testing a string for
 * any non-whitespace character, and opening a URL on the configured domain in a browser.
 */
package com.lordafen.aepssdk.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.lordafen.aepssdk.app.AepsApplication

class AppUtil {

    companion object {

        /**
         * scannerAppUri is treated as a package name. Only NameNotFoundException maps to false;
         * any other exception from the package manager reaches the caller.
         */
        fun isAppInstalled(context: Context, scannerAppUri: String): Boolean {
            return try {
                context.packageManager.getPackageInfo(scannerAppUri, PackageManager.GET_ACTIVITIES)
                true
            } catch (ignored: PackageManager.NameNotFoundException) {
                false
            }
        }

        fun isValidString(value: String?): Boolean {
            if (value == null) {
                return false
            }
            var start = 0
            var end = value.length - 1
            var startFound = false

            // Trims characters with code 32 or below, as String.trim does. For "  a " start stops
            // at 2 and end falls from 3 to 2, leaving "a". Empty or all-blank input leaves an
            // empty subsequence, so the result is false.
            while (start <= end) {
                val index = if (startFound) end else start
                val hasEmpty = value[index].code <= 32

                if (!startFound) {
                    if (!hasEmpty) {
                        startFound = true
                    } else {
                        start++
                    }
                } else {
                    if (!hasEmpty) {
                        break
                    }
                    end--
                }
            }
            val trimmed = value.subSequence(start, end + 1).toString()
            return trimmed.isNotEmpty()
        }

        fun openInBrowser(context: Context, action: String) {
            // Host and action are joined with no separator, so action must carry its own leading
            // slash.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://"
                    + AepsApplication.instance.fetchAepsConfiguration().sslPinningConfiguration?.domain + action))
            context.startActivity(intent)
        }
    }
}

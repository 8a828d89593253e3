/*
 * Builds a 15-character hex device id from a SHA-256 hash of the MediaDrm device-unique-id
 * property. If any step throws, it instead offsets a fixed UUID by the lengths of Build
 * properties. The finally block frees the MediaDrm on either path.
 */
package com.lordafen.aepssdk.util

import android.annotation.SuppressLint
import android.media.MediaDrm
import android.os.Build
import java.io.IOException
import java.security.MessageDigest
import java.util.UUID

object DeviceIdProvider {

    @SuppressLint("DefaultLocale")
    fun getUniqueId(): String {

        var widevine_uuid: UUID = UUID(-1301668207276963122L, -6645017420763422227L)

        var wvDrm: MediaDrm? = null
        try {
            wvDrm = MediaDrm(widevine_uuid)

            val widevineId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            val md = MessageDigest.getInstance("SHA-256")
            md.update(widevineId);

            val bytes = md.digest()

            // The 32-byte digest gives 64 hex characters, of which the first 15 are kept.
            return toHexString(bytes).substring(0, 15)
        } catch (ignored: Exception) {
            // Widevine is unavailable: derive an id from build properties instead
            val boardBrandDevice = Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10
            val display = Build.DISPLAY.length % 10
            val host = Build.HOST.length % 10
            val id = Build.ID.length % 10
            val manufacturer = Build.MANUFACTURER.length % 10
            val model = Build.MODEL.length % 10
            val product = Build.PRODUCT.length % 10
            val tags = Build.TAGS.length % 10
            val type = Build.TYPE.length % 10
            val user = Build.USER.length % 10

            // Every term's digits in turn, so each property counts; shifted past the last hex digit,
            // which the 15-character prefix drops.
            val offset = "$boardBrandDevice$display$host$id$manufacturer$model$product$tags$type$user".toLong() shl 4
            // Only the high half reaches the result: with dashes removed, the first 16 characters
            // are its hex, so the 15-character prefix ignores the low half. Terms 12 followed by
            // nine zeros give 12000000000, which the shift turns into 192000000000.
            val md_temp = UUID(-1301668207276963122L + offset, offset + -6645017420763422226L).toString().replace("-", "")

            return md_temp.substring(0, 15)
        } finally {
            // Runs after either return. close exists from API 28 and release before it; wvDrm
            // stays null if construction threw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                wvDrm?.close()
            } else {
                wvDrm?.release()
            }
        }
    }

    @Throws(IOException::class)
    fun toHexString(hash: ByteArray): String {
        return hash.joinToString("") { "%02x".format(it) }
    }

}

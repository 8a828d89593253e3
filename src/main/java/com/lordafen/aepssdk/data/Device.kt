/*
 * Pairs a device name with an image string; both are required.
 */
package com.lordafen.aepssdk.data

data class Device(
    val device_name: String,
    val device_image: String
)

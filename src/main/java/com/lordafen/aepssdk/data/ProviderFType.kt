/*
 * Groups three Int values named instantPayFType, fingPayFType and ekoPayFType in one data class.
 */
package com.lordafen.aepssdk.data

data class ProviderFType(
    val instantPayFType: Int,
    val fingPayFType : Int,
    val ekoPayFType: Int
)

/*
 * Pairs one required MenuAction with an isDirectLaunch flag that defaults to false.
 */
package com.lordafen.aepssdk.data

data class DirectLaunch(
    val isDirectLaunch: Boolean = false,
    val action: MenuAction
)

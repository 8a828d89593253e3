/*
 * Pairs a menu name with a drawable reference kept as a String.
 */
package com.lordafen.aepssdk.data

data class MainMenu(
    val name : String,
    val drawable : String
)

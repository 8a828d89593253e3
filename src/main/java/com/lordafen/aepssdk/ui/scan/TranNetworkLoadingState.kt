package com.lordafen.aepssdk.ui.scan

/**
 * Whether a network call is running, for the screen's loading dialog.
 */
enum class TranNetworkLoadingState {
    /**
     * MainActivityViewModel starts at LOADING and posts DISMISS once, whatever the outcome.
     */
    LOADING, DISMISS
}

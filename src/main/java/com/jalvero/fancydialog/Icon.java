package com.jalvero.fancydialog;

/**
 * Whether a FancyAlertDialogs dialog shows its icon.
 */
public enum Icon {
    /**
     * The only constant, so every value of this type means the icon shows.
     */
    Visible
}

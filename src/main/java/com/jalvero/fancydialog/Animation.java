package com.jalvero.fancydialog;

/**
 * How a FancyAlertDialogs dialog appears.
 */
public enum Animation {
    /**
     * Without this set, the dialog appears with no animation.
     */
    POP
}

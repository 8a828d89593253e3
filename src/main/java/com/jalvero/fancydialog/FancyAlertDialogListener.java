/*
 * Callback that a dialog button runs after the dialog is dismissed.
 */
package com.jalvero.fancydialog;

public interface FancyAlertDialogListener {
    void OnClick();
}

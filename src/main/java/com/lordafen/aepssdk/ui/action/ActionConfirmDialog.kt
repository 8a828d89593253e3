/*
 * Shows a fixed-layout confirmation dialog that back presses and outside taps cannot dismiss.
 */
package com.lordafen.aepssdk.ui.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lordafen.aepssdk.R

class ActionConfirmDialog : DialogFragment() {
    /**
     * Assigned only in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.aeps_dialog_action_confirm, container, false)
        isCancelable = false
        return rootView
    }
}

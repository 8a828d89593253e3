/*
 * A dialog fragment that shows one message, taken from its arguments bundle, and that the user
 * cannot cancel; the caller creates it with newInstance, shows it, and closes it with dismiss().
 */
package com.lordafen.aepssdk.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lordafen.aepssdk.R

class LoadingDialog() : DialogFragment() {

    lateinit var root: View

    companion object {
        /**
         * The message goes into the arguments bundle under "message" rather than a field, so
         * onCreateView can still read it when the system recreates the fragment.
         */
        fun newInstance(message: String): LoadingDialog {
            val args = Bundle()
            args.putString("message", message)
            val fragment = LoadingDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = layoutInflater.inflate(R.layout.dialog_loading, container, false)

        val loadingTextView = root.findViewById<TextView>(R.id.loadingTextView)

        // The back button and taps outside cannot close the dialog, so it stays until dismiss() is
        // called.
        isCancelable = false

        // requireArguments() throws if the fragment was built without arguments, so it must be
        // created through newInstance.
        loadingTextView.text = requireArguments().getString("message")

        return root
    }
}

/*
 * Shows a modal dialog with a message, two optional buttons that open given addresses in a
 * browser, and an OK button that notifies a listener. newInstance stores every value in the
 * arguments Bundle. onCreateView reads them back from there, so they stay with the fragment when
 * the system recreates it. The listener is set only through setListener, and it must be set before
 * OK is tapped.
 */
package com.lordafen.aepssdk.ui.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.util.AppUtil
import com.lordafen.aepssdk.util.Constants

class ResponseDisplayDialog : DialogFragment() {
    lateinit var root: View

    lateinit var messageTextView: TextView
    lateinit var okButton: Button

    lateinit var buttonPrint: Button
    lateinit var buttonPdf: Button
    lateinit var layoutActionButton: LinearLayout

    lateinit var onDialogOkButtonListener: OnDialogOkButtonListener

    companion object {
        /**
         * Defaults of no actions and empty strings mean a caller can pass just the message. In
         * that case the action row is hidden.
         */
        fun newInstance(
            message: String,
            hasActions: Boolean = false,
            printAction: String = "",
            pdfAction: String = ""
        ) = ResponseDisplayDialog().apply {
            arguments = Bundle().apply {
                putString(Constants.INTENTS.MESSAGE, message)
                putBoolean(Constants.INTENTS.HAS_ACTIONS, hasActions)
                putString(Constants.INTENTS.PRINT_ACTION, printAction)
                putString(Constants.INTENTS.PDF_ACTION, pdfAction)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = layoutInflater.inflate(R.layout.aeps_dialog_response_display, container, false)
        messageTextView = root.findViewById(R.id.messageTextView)
        okButton = root.findViewById(R.id.okButton)
        buttonPrint = root.findViewById(R.id.buttonPrint)
        buttonPdf = root.findViewById(R.id.buttonPdf)
        layoutActionButton = root.findViewById(R.id.layoutActionButton)

        // Turns off dismissal by the back button and by touches outside the dialog, so the OK
        // button is the only way the dialog closes.
        isCancelable = false

        val message = requireArguments().getString(Constants.INTENTS.MESSAGE)
        messageTextView.text = message

        val hasActions = requireArguments().getBoolean(Constants.INTENTS.HAS_ACTIONS, false)
        // getString returns a nullable String. The click handlers below turn it into a String with
        // toString() before passing it to AppUtil.openInBrowser.
        val printAction = requireArguments().getString(Constants.INTENTS.PRINT_ACTION)
        val pdfAction = requireArguments().getString(Constants.INTENTS.PDF_ACTION)

        if (hasActions) {
            layoutActionButton.isVisible = true

            buttonPrint.setOnClickListener {
                AppUtil.openInBrowser(requireContext(), printAction.toString())
            }

            buttonPdf.setOnClickListener {
                AppUtil.openInBrowser(requireContext(), pdfAction.toString())
            }
        } else {
            // isGone sets the row to GONE, so the hidden buttons take up no space in the layout.
            layoutActionButton.isGone = true
        }


        // The listener is called before dismiss. If setListener was never called, the lateinit
        // access throws and the dismiss that follows does not run.
        okButton.setOnClickListener {
            onDialogOkButtonListener.onOkButtonClicked()
            dismiss()
        }

        return root
    }


    fun setListener(onDialogOkButtonListener: OnDialogOkButtonListener) {
        this.onDialogOkButtonListener = onDialogOkButtonListener
    }

    interface OnDialogOkButtonListener {
        fun onOkButtonClicked()
    }
}

package com.lordafen.aepssdk.ui.action

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.Bank

/**
 * Bottom sheet listing the banks the main screen loaded (those not down), with a search by name; a
 * tap dismisses the sheet and forwards the chosen bank to the listener.
 */
class BankSelectionBottomSheet : BottomSheetDialogFragment(), BankAdapter.OnBankItemClickListener {

    /** Set through setBankListener, or on attach when the host screen is the listener (a recreated sheet). */
    lateinit var onBankSelectionListener: OnBankSelectionListener

    companion object {
        fun newInstance() = BankSelectionBottomSheet()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBankSelectionListener) onBankSelectionListener = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.aeps_fragment_bank_selection_bottom_sheet, container, false)
        val banks = AepsApplication.instance.banks.filter { !it.is_down }
        val bankAdapter = BankAdapter(requireContext(), banks, this)
        val bankRecyclerView = root.findViewById<RecyclerView>(R.id.bankRecyclerView)
        bankRecyclerView.layoutManager = LinearLayoutManager(context)
        bankRecyclerView.adapter = bankAdapter
        root.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        root.findViewById<EditText>(R.id.searchEditText).doAfterTextChanged { text ->
            bankAdapter.updateBanks(banks.filter { it.bank_name.contains(text.toString().trim(), true) })
        }
        return root
    }

    override fun onBankSelected(bank: Bank) {
        dismiss()
        onBankSelectionListener.onBankSelected(bank)
    }

    fun setBankListener(onBankSelectionListener: OnBankSelectionListener) {
        this.onBankSelectionListener = onBankSelectionListener
    }

    interface OnBankSelectionListener {
        fun onBankSelected(bank: Bank)
    }
}

/*
 * Shows a dialog listing UPI addresses passed in as a JSON array string and reports either the
 * chosen address or a cancel to a callback. newInstance stores the JSON in the arguments;
 * onCreateView parses it with Gson and binds it through UpiAddressAdapter, with this dialog as the
 * row listener. setOnDialogUpiAddressSelected must be called before the user can tap, because both
 * the row path and the cancel path call the callback directly.
 */
package com.dalvanex.upisdk.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanex.upisdk.R;
import com.dalvanex.upisdk.ui.adapters.UpiAddressAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UpiSelectionDialog extends DialogFragment implements UpiAddressAdapter.OnUpiAddressSelected {

    /**
     * Replaced by the parsed list in onCreateView before the adapter is built from it.
     */
    public List<String> upiList = new ArrayList<>();
    public View rootView;

    // Call Back
    public OnDialogUpiAddressSelected onDialogUpiAddressSelected;

    /**
     * The callback lives only in this field; it is not part of the arguments bundle, so it has to
     * be set on each instance.
     */
    public void setOnDialogUpiAddressSelected(OnDialogUpiAddressSelected onDialogUpiAddressSelected) {
        this.onDialogUpiAddressSelected = onDialogUpiAddressSelected;
    }

    @Override
    public int getTheme() {
        return R.style.DialogTheme;
    }

    /**
     * The JSON must be an array of strings; for example ["a@bank","b@bank"] becomes a two-item
     * list and so two rows.
     */
    public static UpiSelectionDialog newInstance(String upiListJSON) {
        Bundle args = new Bundle();
        args.putString("upiList", upiListJSON);

        UpiSelectionDialog fragment = new UpiSelectionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_upi_selection, container, false);

        // An anonymous TypeToken subclass keeps the List<String> element type, so Gson builds a
        // list of strings rather than a raw list.
        Type type = new TypeToken<List<String>>() {
        }.getType();

        String jsonUpiList = getArguments().getString("upiList");
        upiList = new Gson().fromJson(jsonUpiList, type);

        // Back presses and outside taps cannot close the dialog, so the only exits are a row tap
        // or the cancel button, and each of them reaches the callback.
        setCancelable(false);

        setupRecyclerView();

        rootView.findViewById(R.id.cancelPaymentButton).setOnClickListener(v -> {
            onDialogUpiAddressSelected.onCancel();
            dismiss();
        });

        return rootView;
    }

    /**
     * Needs rootView and upiList already set, which is why onCreateView calls it after inflating
     * and parsing.
     */
    public final void setupRecyclerView() {

        RecyclerView upiAddressRecyclerView = rootView.findViewById(R.id.upiAddressRecyclerView);

        UpiAddressAdapter upiAddressAdapter = new UpiAddressAdapter(getContext(), upiList, this);

        upiAddressRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        upiAddressRecyclerView.setHasFixedSize(true);
        upiAddressRecyclerView.setAdapter(upiAddressAdapter);

    }

    @Override
    public void onUpiAddressSelected(String upiAddress) {
        // The dialog is dismissed first, then the host receives the address.
        dismiss();
        onDialogUpiAddressSelected.onUpiAddressSelected(upiAddress);
    }

    /************ INTERFACES ****************/
    public interface OnDialogUpiAddressSelected {
        void onUpiAddressSelected(String upiAddress);
        void onCancel();
    }

}

/*
 * Collects a new beneficiary's name, nick name, account number, IFSC and mobile number for the
 * session's customer and sends them to the add-beneficiary service. Clicks on the bank field and
 * the Add button both go to onClick: the first opens the bank chooser, and the second runs the
 * field checks in order and calls addBenef only if every check passes. The reply comes back to
 * onStatus, because this fragment is passed as the listener. The ifsc field carries the sent IFSC
 * from addBenef to onStatus, so the OTC screen gets the same value that went to the server.
 */
package com.jalvero.spdmr.dmrfragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.spdmr.sprequestdmr.AddBenefRequest;
import com.jalvero.spdmr.sptransfer.SPOTCActivity;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Form adding a beneficiary to the session's SP customer. The bank picker (Constant.BANKIFSC)
 * fills the IFSC; the server answers with an OTC reference, and SPOTCActivity confirms the add.
 */
public class AddBenefFragment extends Fragment implements View.OnClickListener, RequestListener {
    public static final String TAG = AddBenefFragment.class.getSimpleName();
    public View view;
    public SessionManager session;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public TextInputLayout inputLayoutName, inputLayoutNick, inputLayoutNumber, inputLayoutIfsc, inputLayoutMobile;
    public EditText inputName, inputNick, inputNumber, inputIfsc, inputMobile;
    public TextView inputBank;
    /** The IFSC the add was sent with, handed on to the OTC screen. */
    public String ifsc = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and changes the host activity's window, so the keyboard stays
        // hidden for the whole activity, not only this form.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        // Passed to AddBenefRequest, so the server reply reaches this fragment's onStatus.
        requestListener = this;
        pDialog = new ProgressDialog(getActivity());
        // The progress dialog can't be cancelled by the user, so it stays up until onStatus
        // dismisses it.
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_spaddbenef, container, false);
        inputLayoutName = view.findViewById(R.id.input_layout_name);
        inputLayoutNick = view.findViewById(R.id.input_layout_nick);
        inputLayoutNumber = view.findViewById(R.id.input_layout_number);
        inputLayoutIfsc = view.findViewById(R.id.input_layout_ifsc);
        inputLayoutMobile = view.findViewById(R.id.input_layout_mobile);
        inputName = view.findViewById(R.id.input_name);
        inputNick = view.findViewById(R.id.input_nick);
        inputNumber = view.findViewById(R.id.input_number);
        inputIfsc = view.findViewById(R.id.input_ifsc);
        inputMobile = view.findViewById(R.id.input_mobile);
        inputBank = view.findViewById(R.id.input_bank);
        inputBank.setOnClickListener(this);
        view.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any exception from the chooser or the request is printed and sent to Crashlytics, and
        // the form stays as it was.
        try {
            if (v.getId() == R.id.input_bank) {
                pickBank();
            } else if (v.getId() == R.id.btn_addbenef && filled(inputName, inputLayoutName, R.string.err_msg_acount_name)
                    && filled(inputNick, inputLayoutNick, R.string.err_msg_nick) && filled(inputNumber, inputLayoutNumber, R.string.err_msg_acount_number)
                    && filled(inputIfsc, inputLayoutIfsc, R.string.err_msg_ifsc) && validateMobile()) {
                // Reached only when the whole && chain is true. The chain stops at the first empty
                // field, so only that field shows an error and takes focus. For example, with an
                // empty nick and a 5-character mobile, only the nick error appears.
                addBenef();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Lists the banks of the last getbanks reply; the chosen one's name and IFSC fill the form. */
    public final void pickBank() {
        // The names array is built in the same order as Constant.BANKIFSC, so the index the dialog
        // returns picks the same entry for both the name and the IFSC. An empty list shows a
        // dialog with no items.
        final String[] names = new String[Constant.BANKIFSC.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = Constant.BANKIFSC.get(i).getBankname();
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.select_banks))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inputBank.setText(names[which]);
                        // The IFSC field stays editable after a pick, and addBenef sends whatever
                        // the field holds at that moment.
                        inputIfsc.setText(Constant.BANKIFSC.get(which).getIfsc());
                    }
                })
                .show();
    }

    /**
     * Trims before checking, so a field of only spaces counts as empty. On success it turns the
     * layout's error off, which clears an error left over from an earlier attempt.
     */
    public final boolean filled(EditText input, TextInputLayout layout, int error) {
        if (input.getText().toString().trim().length() < 1) {
            layout.setError(getString(error));
            input.requestFocus();
            return false;
        }
        layout.setErrorEnabled(false);
        return true;
    }

    public final boolean validateMobile() {
        // Only the trimmed length is checked: 9 characters fail and 10 or more pass, whatever the
        // characters are.
        if (inputMobile.getText().toString().trim().length() <= 9) {
            inputLayoutMobile.setError(getString(R.string.err_v_msg_mobilep));
            inputMobile.requestFocus();
            return false;
        }
        inputLayoutMobile.setErrorEnabled(false);
        return true;
    }

    public final void addBenef() {
        // When offline, only a warning is shown: no progress dialog appears and no request is
        // sent.
        if (CommonsObjects.networkCheck.checkNow(getActivity())) {
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            pDialog.show();
            // Trimmed and upper-cased before sending, so " abcd0123456 " goes out as
            // "ABCD0123456". The same value is kept for onStatus.
            ifsc = inputIfsc.getText().toString().trim().toUpperCase();
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            // "d" followed by the current millisecond clock, so each request carries a different
            // session value.
            params.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
            // The customer number comes from the session, not from the form.
            params.put(AppConfig.NUMBER, session.getPrefCustomer());
            params.put(AppConfig.BENNAME, inputName.getText().toString().trim());
            params.put(AppConfig.BENNICK, inputNick.getText().toString().trim());
            params.put(AppConfig.BENACCOUNTNUMBER, inputNumber.getText().toString().trim());
            params.put(AppConfig.BENIFSC, ifsc);
            params.put(AppConfig.BENMOBILE, inputMobile.getText().toString().trim());
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            AddBenefRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.ADDBENEFICIARY_URL, params);
        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
        }
    }

    /** "0" carries the OTC reference: the OTC screen confirms the add. */
    @Override
    public void onStatus(String status, String message) {
        try {
            if (pDialog.isShowing())
                pDialog.dismiss();
            // A null status throws here, and the catch below logs it.
            if (status.equals("0")) {
                // All five inputs are cleared before the OTC screen opens. The bank label keeps
                // the last picked name.
                for (EditText input : new EditText[]{inputName, inputNick, inputNumber, inputIfsc, inputMobile})
                    input.setText("");
                Intent intent = new Intent(getActivity(), SPOTCActivity.class);
                // On status "0" the reply message is passed as the OTC code.
                intent.putExtra(AppConfig.OTC_CODE, message);
                intent.putExtra(AppConfig.IFSC, ifsc);
                intent.putExtra(AppConfig.CUST, session.getPrefCustomer());
                startActivity(intent);
            } else {
                // Any other status shows the server message and leaves the form filled, so the
                // user can correct it and send again.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}

/*
 * Builds and submits a payment request form: the user picks a payment mode and a bank from two
 * spinners, enters an amount and a note, and may choose a main or dmr balance when the session
 * enables it. onCreateView fills each spinner either by asking the server first or straight from
 * the shared Constant lists, depending on AppConfig flags. Server replies arrive in onStatus,
 * which clears the flag and rebuilds the spinner, so later views use the stored lists directly.
 * Spinner listeners keep the selection fields current, and onClick validates them plus the text
 * fields before payment posts everything.
 */
package com.jalvero.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.BankListRequest;
import com.jalvero.requestmanager.PaymentModeRequest;
import com.jalvero.requestmanager.PaymentRequestRequest;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class PaymentrequestFragment extends Fragment implements View.OnClickListener, RequestListener {

    public static final String TAG = PaymentrequestFragment.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public TextInputLayout inputLayoutAmount, inputLayoutInfo;
    public EditText inputAmount, inputInfo;
    public Button btn_payment_request;
    /**
     * Selection state written by the spinner listeners: paymentmode and bankmode hold the shown
     * text, while id and bankid hold the values looked up through Common. bankid starts empty and
     * the bank listener resets it to an empty string, never null, for the placeholder row.
     * paymentmode stays null until the first payment selection.
     */
    public String paymentmode = null, bankmode = null, id = null, bankid = "";
    public Spinner payment, bank;
    public RequestListener requestListener;
    /**
     * Placeholder rows placed at index 0 of each spinner. validatePayment and validateBank compare
     * against the same literal texts, so changing one without the other lets the placeholder pass
     * validation.
     */
    public String respoperator = "--Select PaymentMode--", bankrespoperator = "--Select Bank--";
    public SessionManager session;
    public View view;
    public ProgressDialog pDialog;
    /**
     * Set in onAttach and again in onCreate; loadMode and loadBank do nothing while it is null.
     */
    public Activity mActivity = null;
    public Toolbar toolbar;
    public Common common;
    public ArrayList<String> modelist;
    public ArrayList<String> bankmodelist;
    public LinearLayout dmr_view;
    public RadioGroup radiogroupdmr;
    public RadioButton main,dmr;
    /**
     * Balance type sent with the request; it stays "main" unless the session enables the separate
     * dmr balance and the user picks the dmr radio button.
     */
    public String type ="main";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Keeps the keyboard hidden when the screen opens; requestFocus switches it to visible
        // when a field fails validation.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        requestListener = this;
        mActivity = getActivity();

        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        // One non-cancelable dialog is shared by every server call here. showDialog and hideDialog
        // guard against showing it twice, so when both list requests run, the first reply closes
        // it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_payment_request, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator);
        inputLayoutAmount = (TextInputLayout) view.findViewById(R.id.input_layout_amount);
        inputAmount = (EditText) view.findViewById(R.id.input_amount);
        inputLayoutInfo = (TextInputLayout) view.findViewById(R.id.input_layout_info);
        inputInfo = (EditText) view.findViewById(R.id.input_info);
        btn_payment_request = (Button) view.findViewById(R.id.btn_payment_request);

        payment = (Spinner) view.findViewById(R.id.select_paymentmode);
        bank = (Spinner) view.findViewById(R.id.select_bank);

        // With the flag set, the list is fetched first and loadMode runs later from onStatus on a
        // "MODE" reply; otherwise the stored Constant.PAYMENTMODE list is used directly.
        if (AppConfig.PAYMENT_MODE) {
            getPaymentMode();
        } else {
            loadMode();
        }

        // Same choice for banks: a "BANK" reply in onStatus calls loadBank, or the stored
        // Constant.BANK list is used at once.
        if (AppConfig.BANK_ID_MODE) {
            loadBankId();
        } else {
            loadBank();
        }


        dmr_view = (LinearLayout) view.findViewById(R.id.dmr_view);
        radiogroupdmr = (RadioGroup) view.findViewById(R.id.radiogroupdmr);
        // The balance choice row is shown only when the session flag is the string "true";
        // otherwise the listener is never attached and type keeps "main".
        if(session.getPrefEnableSeparatedmrbalance().equals("true")){
            dmr_view.setVisibility(View.VISIBLE);
            radiogroupdmr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.main) {
                        type = "main";
                    } else if (checkedId == R.id.dmr) {
                        type = "dmr";
                    }
                }
            });
        }


        payment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    // Position 0 yields the placeholder text, which validatePayment rejects.
                    paymentmode = payment.getSelectedItem().toString();

                    if (modelist != null) {
                        // The shown name is mapped to a payment mode id through Common; if
                        // modelist was never built, id keeps its previous value.
                        id = Common.paymentMode(mActivity, paymentmode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    bankmode = bank.getSelectedItem().toString();

                    // The placeholder and a missing list both set bankid to an empty string rather
                    // than null, so the request still carries the key.
                    if (bankmodelist != null && !bankmode.equals(bankrespoperator)) {
                        bankid = Common.bankMode(mActivity, bankmode);
                    } else {
                        bankid = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        view.findViewById(R.id.btn_payment_request).setOnClickListener(this);

        return view;
    }

    /**
     * Returns false with an error dialog when the placeholder is selected. If no selection has
     * happened yet, paymentmode is null, equals throws, and the catch falls through to false with
     * no dialog shown.
     */
    public final boolean validatePayment() {
        try {
            if (paymentmode.equals("--Select PaymentMode--")) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(mActivity.getResources().getString(R.string.oops))
                        .setContentText(mActivity.getResources().getString(R.string.select_payment))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fails while no payment mode id has been resolved, that is while id is still null.
     */
    public final boolean validatePaymentID() {
        try {
            if (id == null) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(mActivity.getResources().getString(R.string.oops))
                        .setContentText(mActivity.getResources().getString(R.string.select_payment_id))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same check as validatePayment for the bank spinner; a null bankmode also ends in false
     * without a dialog.
     */
    public final boolean validateBank() {
        try {
            if (bankmode.equals("--Select Bank--")) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(mActivity.getResources().getString(R.string.oops))
                        .setContentText(mActivity.getResources().getString(R.string.select_banks))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks only for null, so the empty string set for the placeholder passes.
     */
    public final boolean validateBankID() {
        try {
            if (bankid == null) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(mActivity.getResources().getString(R.string.oops))
                        .setContentText(mActivity.getResources().getString(R.string.select_bank_id))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only checks that the trimmed amount is non-empty; no numeric or range check is made here. On
     * failure it marks the field, focuses it and shows the keyboard. On success it removes the
     * error line. Any exception is logged and the amount is treated as valid.
     */
    public final boolean validateAmount() {

        try {
            if (inputAmount.getText().toString().trim().length() < 1) {
                inputLayoutAmount.setError(getString(R.string.err_msg_amountp));
                requestFocus(inputAmount);
                return false;
            } else {
                inputLayoutAmount.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same non-empty rule for the info text, with its own error message.
     */
    public final boolean validateInfo() {
        try {
            if (inputInfo.getText().toString().trim().length() < 1) {
                inputLayoutInfo.setError(getString(R.string.err_v_msg_info));
                requestFocus(inputInfo);
                return false;
            } else {
                inputLayoutInfo.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Switches the window to an always-visible keyboard only if the view actually took focus.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_payment_request:
                    try {
                        // The checks run in this order and stop at the first failure, so one tap
                        // shows at most one error.
                        if (validatePayment() && validatePaymentID() && validateAmount() && validateInfo()) {
                            // Values are trimmed before sending; bankid may be an empty string
                            // when no bank was picked.
                            payment(bankid, inputAmount.getText().toString().trim(), inputInfo.getText().toString().trim(), id);

                            // The form is cleared and both spinners are rebuilt from the Constant
                            // lists as soon as payment returns, whatever the server later replies.
                            // Each new adapter starts at its placeholder row.
                            inputAmount.setText("");
                            inputInfo.setText("");
                            loadMode();
                            loadBank();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the list of payment modes from the server.
     */
    public void getPaymentMode() {
        try {
            // Without a connection only an error dialog is shown, and the payment spinner stays
            // empty because loadMode is not called on this path.
            if (CommonsObjects.networkCheck.checkNow(mActivity)) {
                pDialog.setMessage("Please wait Loading.....");
                showDialog();

                // The token and JSON format are the only parameters; the reply comes back through
                // onStatus via requestListener.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                PaymentModeRequest.getInstance(mActivity).serverRequest(requestListener, AppConfig.PAYMENTMODES_URL, params);

            } else {
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the payment request to the server.
     */
    public final void payment(final String bankid, final String amount, final String info, final String id) {
        try {
            if (CommonsObjects.networkCheck.checkNow(mActivity)) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                // All seven fields go to PAYMENTREQUEST_URL; the reply reaches onStatus, where
                // "PAY" means success.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.AMT, amount);
                params.put(AppConfig.PAYMENTMODEID, id);
                params.put(AppConfig.BANKID, bankid);
                params.put(AppConfig.TYPE, type);
                params.put(AppConfig.PAYMENTINFO, info);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                PaymentRequestRequest.getInstance(mActivity).serverRequest(requestListener, AppConfig.PAYMENTREQUEST_URL, params);

            } else {
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the list of banks from the server.
     */
    public final void loadBankId() {
        try {
            // Mirrors getPaymentMode for the bank list; a "BANK" reply in onStatus then fills the
            // bank spinner.
            if (CommonsObjects.networkCheck.checkNow(mActivity)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                BankListRequest.getInstance(mActivity).serverRequest(requestListener,AppConfig.BANK_URL, params);
            } else {
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // The shared dialog is closed for every reply before the status is handled.
            hideDialog();
            if (status.equals("PAY")) {

                // A registered delete listener is notified, with null arguments, after a
                // successful payment.
                if (AppConfig.DELETELISTENER != null) {
                    AppConfig.DELETELISTENER.onDelete(null, null, null);
                }

                new SweetAlertDialog(mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();

            } else if (status.equals("MODE")) {
                // Clearing the flag makes later onCreateView calls skip the server fetch and read
                // Constant.PAYMENTMODE directly.
                AppConfig.PAYMENT_MODE = false;
                loadMode();

            } else if (status.equals("BANK")) {
                // Same for banks: later views read Constant.BANK without a request.
                AppConfig.BANK_ID_MODE = false;
                loadBank();
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ELSE")) {

            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // Any status not matched above shows a generic server error; "ELSE" is matched
                // above and shows nothing at all.
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shared dialog only if it is not already up, so overlapping requests do not stack
     * it.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when showing, so a second reply after the first one is harmless.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Rebuilds the payment spinner as the placeholder at index 0 followed by each stored mode name
     * in order. For example, two stored modes give three rows, with the modes at positions 1 and
     * 2. If the activity or the stored list is missing or empty, the spinner keeps whatever
     * adapter it had.
     */
    public final void loadMode() {
        try {
            if (mActivity != null && Constant.PAYMENTMODE != null &&
                    Constant.PAYMENTMODE.size() > 0) {

                modelist = new ArrayList<String>();
                // j tracks the next insert position, always i + 1, so each add lands in order
                // after the placeholder.
                int i = 0, j = 1;
                modelist.add(i, respoperator);
                for (i = 0; i < Constant.PAYMENTMODE.size(); i++) {
                    modelist.add(j, Constant.PAYMENTMODE.get(i).getPaymentmode());
                    j++;
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, modelist);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

                payment.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout for banks from Constant.BANK, with bankrespoperator at index 0; bankmodelist
     * being non-null is what lets the bank listener look up ids.
     */
    public final void loadBank() {
        try {
            if (mActivity != null && Constant.BANK != null && Constant.BANK.size() > 0) {
                bankmodelist = new ArrayList<String>();
                int i = 0, j = 1;
                bankmodelist.add(i, bankrespoperator);
                for (i = 0; i < Constant.BANK.size(); i++) {
                    bankmodelist.add(j, Constant.BANK.get(i).getBankname());
                    j++;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, bankmodelist);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                bank.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is taken from the context here so it is set before onCreate; onCreate assigns
        // it again from getActivity.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}

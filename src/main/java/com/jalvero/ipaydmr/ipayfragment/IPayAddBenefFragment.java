/*
 * Collects a new payee's account number, name, bank and IFSC, checks them, and sends them to the
 * server through singleton request classes whose replies come back to onStatus and onRecharge. The
 * search icon sends the account number for a bank lookup, and a later "LOAD" or "LOAD2" status
 * opens a bank picker built from IPayConstant.IPAY_BANKIFSC. A pick fills the bank, IFSC and
 * BANKID fields, and TYPE decides which IFSC value is used. The validate button asks for
 * confirmation and then sends a verification request; a SUCCESS reply fills in the name and
 * reloads the remitter details. The add button sends a registration, and its "ADD" status opens
 * either the tabs screen or the OTP screen.
 */
package com.jalvero.ipaydmr.ipayfragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ipaydmr.activity.IPayOTPActivity;
import com.jalvero.ipaydmr.activity.IPayTabsActivity;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayBankIFSCListRequest;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayBeneficiaryRegistrationRequest;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayRemitterDetailsRequest;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayValidateBenRequest;
import com.jalvero.ipaydmr.model.IPayBankListBean;
import com.jalvero.ipaydmr.utils.IPayConstant;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RechargeListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The fragment is its own click, request and recharge listener, so every server reply lands in
 * onStatus or onRecharge and changes these same view fields; those callbacks assume onCreateView
 * has already filled them.
 */
public class IPayAddBenefFragment extends Fragment implements View.OnClickListener, RequestListener, RechargeListener {

    /**
     * Used as the message text in each Crashlytics log call in this class.
     */
    public static final String TAG = IPayAddBenefFragment.class.getSimpleName();
    /**
     * Both listener fields point at this fragment once onCreate has run, and they are what the
     * request singletons receive as callbacks.
     */
    public RequestListener requestListener;
    public RechargeListener rechargeListener;
    public View view;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog pDialog;
    public EditText inputName, inputNumber, inputBank, inputIfsc;
    public TextView errorinputName, errorinputNumber, errorinputbank, errorinputIfsc, ifsc_select, note;
    public Button btn_validate;
    public ImageView search;
    public LinearLayout ifsc;
    /**
     * _OP and _AMT are passed as the OP and AMT parameters of the verification request. TYPE holds
     * "0" or "2" depending on which load status arrived last.
     */
    public String _OP = "504", _AMT = "1", TYPE = "0";
    public Common common;
    public ListView lv;
    public AlertDialog.Builder builder;
    public ArrayAdapter<String> stringArrayAdapter;
    public EditText SEARCH_FIELD;
    /**
     * Bank names shown in the picker, in the order of IPayConstant.IPAY_BANKIFSC or, while a
     * search is typed, only the matching names; list positions clicked in the picker index into
     * this list.
     */
    public ArrayList<String> ifsclist;
    /**
     * May be null; onStatus checks each one before the "TXN" update.
     */
    public BalUpdateListener custom_balUpdateListener, home_balUpdateListener, balUpdateListener_ipay, limit_UpdateListener;
    /**
     * Id of the bank picked in the dialog, sent as "bankid" by addBenef; it stays "0" until a pick
     * sets it.
     */
    public String BANKID = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; requestFocus switches the mode to
        // always visible when a check fails.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        requestListener = this;
        rechargeListener = this;
        // These four are read from AppConfig only once, so a later change to those AppConfig
        // fields is not seen by this fragment.
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        home_balUpdateListener = AppConfig.BALUPDATELISTENER;
        balUpdateListener_ipay = AppConfig.BALUPDATELISTENER_IPAY;
        limit_UpdateListener = AppConfig.BALUPDATELISTENER_LIMIT_IPAY;
        // Resets the shared AppConfig.IFSC; addBenef later overwrites it with the entered IFSC
        // before it sends a registration.
        AppConfig.IFSC = "IFSC";
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        // One progress dialog is shared by every request. It cannot be cancelled, so it stays up
        // until a callback calls hideDialog.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_ipay_createbene, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator);
        inputName = (EditText) view.findViewById(R.id.input_name);
        errorinputName = (TextView) view.findViewById(R.id.errorinputName);

        inputBank = (EditText) view.findViewById(R.id.input_bankid);
        errorinputbank = (TextView) view.findViewById(R.id.errorinputbank);
        ifsc = (LinearLayout) view.findViewById(R.id.ifsc);
        note = (TextView) view.findViewById(R.id.note);

        inputIfsc = (EditText) view.findViewById(R.id.input_ifsc);
        search = (ImageView) view.findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        errorinputIfsc = (TextView) view.findViewById(R.id.errorinputIfsc);

        inputNumber = (EditText) view.findViewById(R.id.input_number);

        errorinputNumber = (TextView) view.findViewById(R.id.errorinputNumber);

        // inputBank gets no watcher, so its error text is cleared only by a later validateBank
        // call.
        inputName.addTextChangedListener(new MyTextWatcher(inputName));
        inputNumber.addTextChangedListener(new MyTextWatcher(inputNumber));
        inputIfsc.addTextChangedListener(new MyTextWatcher(inputIfsc));
        btn_validate = (Button) view.findViewById(R.id.btn_validate);
        // All three views route to onClick, which tells them apart by view id.
        view.findViewById(R.id.search).setOnClickListener(this);
        view.findViewById(R.id.btn_validate).setOnClickListener(this);
        view.findViewById(R.id.btn_add).setOnClickListener(this);

        return view;
    }

    /**
     * Passes when the trimmed name has at least one character, so a name of only spaces fails. On
     * failure it shows the error text and focuses the field. An exception is logged and counts as
     * a failure.
     */
    public final boolean validateName() {
        try {
            if (inputName.getText().toString().trim().length() < 1) {

                errorinputName.setText(getString(R.string.err_msg_rbl_acount_name));
                errorinputName.setVisibility(View.VISIBLE);
                requestFocus(inputName);
                return false;
            } else {
                errorinputName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Needs at least 5 characters after trimming. For example, "1234" fails and "12345" passes. A
     * failure shows the error and moves focus, which also forces the keyboard open.
     */
    public final boolean validateNumber() {
        try {

            if (inputNumber.getText().toString().trim().length() < 5) {
                errorinputNumber.setText(getString(R.string.err_msg_rbl_acount_number));
                errorinputNumber.setVisibility(View.VISIBLE);
                requestFocus(inputNumber);
                return false;
            } else {
                errorinputNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Fails when the bank field is empty after trimming. That field is filled by a pick in the
     * bank dialog.
     */
    public final boolean validateBank() {
        try {
            if (inputBank.getText().toString().trim().length() < 1) {
                errorinputbank.setText(getString(R.string.select_banks));
                errorinputbank.setVisibility(View.VISIBLE);
                requestFocus(inputBank);
                return false;
            } else {
                errorinputbank.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Only a null BANKID fails here, and the failure is shown as a dialog rather than inline text.
     * The initial "0" and any id set by a pick both pass. Unlike the other checks, an exception
     * here is not sent to Crashlytics.
     */
    public final boolean validateBankID() {
        try {
            if (BANKID == null) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(getActivity().getResources().getString(R.string.select_bank_id))
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Passes on any non-empty trimmed IFSC. It does not check the length or format.
     */
    public final boolean validateifsc() {
        try {
            if (inputIfsc.getText().toString().trim().length() < 1) {
                errorinputIfsc.setText(getString(R.string.err_msg_ifsc));
                errorinputIfsc.setVisibility(View.VISIBLE);
                requestFocus(inputIfsc);
                return false;
            } else {
                errorinputIfsc.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Forces the keyboard visible only if the view really takes focus.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Chooses the action by clicked view id: btn_add registers, btn_validate confirms and then
     * verifies, and search looks up banks. Clicks from any other view do nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id != R.id.btn_add) {
                if (id != R.id.btn_validate) {
                    if (id == R.id.search) {
                        try {
                            // Empties the IFSC so that it stays blank until a bank pick fills it
                            // for this account number.
                            inputIfsc.setText("");
                            if (validateNumber()) {
                                loadbank(inputNumber.getText().toString().trim());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // The checks short-circuit in this order: number, IFSC, name. Only the
                        // first failing field shows its error and gets focus.
                        if (validateNumber() && validateifsc() && validateName()) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.title))
                                    .setContentText(session.getPrefIPay504())
                                    .setCancelText(getActivity().getResources().getString(R.string.no))
                                    .setConfirmText(getActivity().getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // The request id is the current time in milliseconds
                                            // as a string, so two taps give different ids unless
                                            // they fall in the same millisecond. The customer
                                            // mobile from the session goes as the MN value.
                                            onValidateBeneCall(session.getPrefIPayCustomer(), _OP, _AMT, "" + System.currentTimeMillis(), inputNumber.getText().toString().trim(), inputIfsc.getText().toString().trim());
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                try {
                    // Checks run in the order number, bank, BANKID, IFSC, name. The customer
                    // mobile from the session is passed as beneficiary_mobile.
                    if (validateNumber() && validateBank() && validateBankID() && validateifsc() && validateName()) {
                        addBenef(BANKID, inputName.getText().toString().trim(), session.getPrefIPayCustomer(), inputNumber.getText().toString().trim(), inputIfsc.getText().toString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Sends nothing without a network; it shows a warning instead and never opens the progress
     * dialog. Otherwise it shows progress and posts the fields. The reply goes to onRecharge,
     * which dismisses the progress dialog.
     */
    public final void onValidateBeneCall(String mobile_number, String op, String amt, String reqid, String ac, String ifsc) {
        try {

            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                // ac and ifsc go as FIELD1 and FIELD2; the reply's field1 is later read back as
                // the name.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, mobile_number);
                params.put(AppConfig.OP, op);
                params.put(AppConfig.AMT, amt);
                params.put(AppConfig.REQID, reqid);
                params.put(AppConfig.FIELD1, ac);
                params.put(AppConfig.FIELD2, ifsc);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                IPayValidateBenRequest.getInstance(getActivity()).serverRequest(rechargeListener, AppConfig.IPAY_RECHARGE_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reloads the remitter details for the session customer, and the reply comes to onStatus. No
     * progress dialog is shown here, so the hideDialog call at the start of that callback has
     * nothing to close.
     */
    public final void QueryBeneficiaryList() {
        try {

            if (CommonsObjects.networkCheck.checkNow(getActivity())) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("mobile", session.getPrefIPayCustomer());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                IPayRemitterDetailsRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.IPAY_REMITTER_DETAILS_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Hides progress first. The bean's status is read only when status is "RVB0" and the bean is
     * not null. A null status throws and is caught and logged below.
     */
    @Override
    public void onRecharge(String status, String message, RechargeBean rechargeBean) {
        try {

            hideDialog();
            if (status.equals("RVB0") && rechargeBean != null) {
                // SUCCESS reloads the remitter details, puts the returned field1 into the name
                // box, and shows the remark. The input watcher then checks the name.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    QueryBeneficiaryList();
                    inputName.setText(rechargeBean.getField1());
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.Accepted))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                }

            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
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

    /**
     * The parameter holds the account number typed by the user, sent under the IPAY_ACCOUNT key.
     * The reply goes to onStatus through requestListener.
     */
    public final void loadbank(String search) {
        try {

            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.IPAY_ACCOUNT, search);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                IPayBankIFSCListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.IPAY_BANK_DETAILS_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The beneficiary_mobile argument is used for both the "mobile" and the "benificiary_mobile"
     * keys, and those keys are sent exactly as spelled here.
     */
    public final void addBenef(String bankid, String name, String beneficiary_mobile, String account_number, String ifsc) {
        try {

            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                // Updates the shared AppConfig.IFSC only when a request really goes out, not when
                // the network check fails.
                AppConfig.IFSC = ifsc;

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("mobile", beneficiary_mobile);
                params.put("bankid", bankid);
                params.put("benificiary_name", name);
                params.put("benificiary_mobile", beneficiary_mobile);
                params.put("benificiary_account_no", account_number);
                params.put("benificiary_ifsc", ifsc);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                IPayBeneficiaryRegistrationRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.IPAY_BENEFICIARY_REGISTER_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Hides progress, then acts on the status string. "ADD" follows a registration, "TXN"
     * refreshes balances, and "LOAD" or "LOAD2" open the bank picker. Any other status shows the
     * message as a warning.
     */
    @Override
    public void onStatus(final String status, String message) {
        try {

            hideDialog();
            if (status.equals("ADD")) {
                // Clearing the fields fires the input watchers, which hide the name, number and
                // IFSC errors because each field is now empty.
                inputName.setText("");
                inputNumber.setText("");
                inputIfsc.setText("");
                // A message of exactly "1" shows a success dialog whose OK opens the tabs screen.
                // Any other message is treated as the beneficiary id and passed to the OTP screen.
                if (message.equals("1")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getActivity().getResources().getString(R.string.success))
                            .setContentText("Transaction Successful")
                            .setConfirmText(getActivity().getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    startActivity(new Intent(getActivity(), IPayTabsActivity.class));
                                    getActivity().finish();

                                }
                            }).show();
                } else {
                    Intent i = new Intent(getActivity(), IPayOTPActivity.class);
                    i.putExtra("beneficiary_id", message);
                    i.putExtra("otpReference", "");
                    i.putExtra("false", "false");
                    getActivity().startActivity(i);
                    getActivity().finish();
                    // The transition is set right after finish so that the OTP screen slides in.
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }

            } else if (status.equals("TXN")) {
                // Each of the four listeners is told to update with the same arguments, but only
                // if it is not null.
                if (limit_UpdateListener != null) {
                    limit_UpdateListener.onUpdate(session, null, "1", "2");
                }
                if (balUpdateListener_ipay != null) {
                    balUpdateListener_ipay.onUpdate(session, null, "1", "2");
                }
                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }

                if (home_balUpdateListener != null) {
                    home_balUpdateListener.onUpdate(session, null, "1", "2");
                }

            } else if (status.equals("LOAD")) {
                // TYPE is set before the picker opens, and the pick handler reads it. If the
                // account number is now shorter than 5 characters, no picker opens and the number
                // error shows instead.
                TYPE = "0";
                if (validateNumber()) {
                    createCustomDialog(getActivity());
                }
            } else if (status.equals("LOAD2")) {
                TYPE = "2";
                if (validateNumber()) {
                    createCustomDialog(getActivity());
                }
            } else {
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

    /**
     * Always builds a new list, which drops any filtered list. A null or empty IPAY_BANKIFSC
     * leaves an empty list. Inserting at index i matches appending, since i counts up from 0.
     */
    public final void getBankArray() {
        ifsclist = new ArrayList<>();
        List<IPayBankListBean> list = IPayConstant.IPAY_BANKIFSC;
        if (list != null && list.size() > 0) {

            for (int i = 0; i < IPayConstant.IPAY_BANKIFSC.size(); i++) {
                ifsclist.add(i, IPayConstant.IPAY_BANKIFSC.get(i).getBank_name());
            }


        }

    }

    /**
     * Each call inflates a new picker and replaces lv, ifsc_select, SEARCH_FIELD and
     * stringArrayAdapter with its views. The field values chosen in it are written as soon as an
     * item is clicked.
     */
    public void createCustomDialog(final Context context) {

        try {

            final View view = View.inflate(context, R.layout.abc_dialog, null);
            getBankArray();

            ifsc_select = (TextView) view.findViewById(R.id.ifsc_select);
            lv = (ListView) view.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ifsclist);
            SEARCH_FIELD = (EditText) view.findViewById(R.id.search_field);


            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence query, int start, int before, int count) {
                    // An empty query puts back the full list of bank names.
                    if (query.length() == 0) {
                        getBankArray();
                        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ifsclist));


                    } else {
                        // Rebuild the full bank list, then keep only names containing the typed text
                        getBankArray();
                        ArrayList<String> _dt = new ArrayList<>(ifsclist.size());

                        // The match is a case-insensitive substring test. For example, the query
                        // "BAN" keeps "Alpha Bank" because "alpha bank" contains "ban".
                        for (int i = 0; i < ifsclist.size(); i++) {
                            String Sitem = ifsclist.get(i);
                            if (Sitem.toLowerCase().contains(query.toString().toLowerCase())) {
                                _dt.add(Sitem);
                            }
                        }

                        ifsclist.clear();
                        // ifsclist now holds only the matches, so clicked positions index into the
                        // filtered list.
                        ifsclist = _dt;
                        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ifsclist));

                    }
                    stringArrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }

            });

            // The picker starts with the full name list built by getBankArray above.
            lv.setAdapter(stringArrayAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Turns the clicked position into a name through the current ifsclist, then
                    // takes the first bean with that exact name. If two banks share a name, the
                    // earlier one wins.
                    if (IPayConstant.IPAY_BANKIFSC != null && IPayConstant.IPAY_BANKIFSC.size() > 0) {

                        for (int j = 0; j < IPayConstant.IPAY_BANKIFSC.size(); j++) {
                            if (IPayConstant.IPAY_BANKIFSC.get(j).getBank_name().equals(ifsclist.get(i))) {

                                // TYPE is "2" after a "LOAD2" status and "0" after a "LOAD"
                                // status, so each pick follows the latest search and only a
                                // "LOAD2" search fills the IFSC from the alias.
                                if (TYPE.equals("2")) {
                                    // A bank with ifscrequired "1" shows the IFSC row and the
                                    // note; any other value hides them.
                                    if (IPayConstant.IPAY_BANKIFSC.get(j).getIfscrequired().equals("1")) {
                                        ifsc.setVisibility(View.VISIBLE);
                                        note.setVisibility(View.VISIBLE);
                                    } else {
                                        ifsc.setVisibility(View.GONE);
                                        note.setVisibility(View.GONE);
                                    }
                                    inputBank.setText(IPayConstant.IPAY_BANKIFSC.get(j).getBank_name());
                                    inputIfsc.setText(IPayConstant.IPAY_BANKIFSC.get(j).getIfsc_alias());
                                    ifsc_select.setText(IPayConstant.IPAY_BANKIFSC.get(j).getIfsc_alias());
                                    BANKID = IPayConstant.IPAY_BANKIFSC.get(j).getId();
                                    // A bank with isverificationavailable "1" shows the validate
                                    // button. Any other value makes it INVISIBLE, which keeps its
                                    // layout space.
                                    if (IPayConstant.IPAY_BANKIFSC.get(j).getIsverificationavailable().equals("1")) {
                                        btn_validate.setVisibility(View.VISIBLE);
                                    } else {
                                        btn_validate.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    // In this branch the branch IFSC is used, and the visibility
                                    // of the IFSC row and the validate button is left as it was.
                                    inputBank.setText(IPayConstant.IPAY_BANKIFSC.get(j).getBank_name());
                                    inputIfsc.setText(IPayConstant.IPAY_BANKIFSC.get(j).getBranch_ifsc());
                                    ifsc_select.setText(IPayConstant.IPAY_BANKIFSC.get(j).getBranch_ifsc());
                                    BANKID = IPayConstant.IPAY_BANKIFSC.get(j).getId();
                                }
                                break;

                            }
                        }
                    }

                }
            });


            // Done and Cancel do nothing beyond closing the dialog, so Cancel does not undo a pick
            // already applied.
            builder = new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Checks only in afterTextChanged, and tells the watched fields apart by the id of the view it
     * was built with.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {

            try {

                int id = view.getId();
                if (id != R.id.input_ifsc) {
                    if (id != R.id.input_name) {
                        if (id == R.id.input_number) {
                            // Every edit to a non-empty number shows the IFSC row and note again
                            // and empties the IFSC, so the IFSC has to be picked after the number
                            // is final. Emptying the IFSC also fires its watcher, which hides the
                            // IFSC error.
                            if (!inputNumber.getText().toString().trim().isEmpty()) {
                                ifsc.setVisibility(View.VISIBLE);
                                note.setVisibility(View.VISIBLE);
                                inputIfsc.setText("");
                                validateNumber();

                            } else {
                                // An emptied field only hides its error, so clearing a field never
                                // shows a new error.
                                errorinputNumber.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        if (!inputName.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            errorinputName.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (!inputIfsc.getText().toString().trim().isEmpty()) {
                        validateifsc();
                    } else {
                        errorinputIfsc.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * The isShowing guards let several requests and callbacks share one dialog without showing or
     * dismissing it twice.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();

    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}

/*
 * Collects a payee's customer id, account name, account number, optional IFSC and mobile number,
 * checks them field by field, and sends them to a server to register the payee. The bank is picked
 * from a searchable dialog built from Constant.BANKIFSC_LIST, and pressing Done sends the chosen
 * bank code to the server. The status that comes back through onStatus decides whether the IFSC
 * field and the validate button are shown, and whether IFSC is checked and sent. The validate
 * button sends an account lookup through RechargeRequest, and onRecharge writes the returned name,
 * account and IFSC back into the form. The fields bank_code, bank_id and IFSC_SHOW carry the
 * selection and the server's verdict between these steps; until a bank is picked, bank_code and
 * bank_id stay empty strings and are sent that way.
 */
package com.jalvero.ekodmr.ekofragment;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonCustomDialog;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ekodmr.eko.AddBeneMain;
import com.jalvero.ekodmr.ekorequestmanager.AddBenefRequest;
import com.jalvero.ekodmr.ekorequestmanager.GetBankRequest;
import com.jalvero.listener.RechargeListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.RechargeRequest;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click handler and as the target of both request callbacks, so all user input and
 * server replies for the form pass through this one object.
 */
public class AddBenefFragment extends Fragment implements View.OnClickListener, RequestListener, RechargeListener {

    public static final String TAG = AddBenefFragment.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public RequestListener requestListener;
    public RechargeListener rechargeListener;
    public ProgressDialog pDialog;
    public Common common;
    public SessionManager session;
    public TextInputLayout inputLayoutUsername, inputLayoutName, inputLayoutNumber, inputLayoutBank, inputLayoutIfsc, inputLayoutMobile;
    public EditText inputUserName, inputName, inputNumber, inputBank, inputIfsc, inputMobile;
    public View view;
    /**
     * IFSC_SHOW starts false, so IFSC is neither validated nor sent until onStatus receives "41"
     * or "4". VALID_SHOW is set alongside the visibility of the validate button.
     */
    public boolean IFSC_SHOW = false, VALID_SHOW = false;
    public TextView ifsc_select;
    public ListView lv;
    public ArrayAdapter<String> stringArrayAdapter;
    public EditText SEARCH_FIELD;
    public AlertDialog.Builder builder;
    /**
     * Both values start empty and change only when a bank row is clicked in the dialog. The Done
     * button, the no-IFSC validate branch and the add button all read them afterwards.
     */
    public String bank_code = "", bank_id = "";
    /**
     * Holds the bank names the dialog list shows right now. getBankArray rebuilds it, the search
     * filter replaces it, and item clicks look up the clicked position in it, so it must stay in
     * step with the adapter that is on screen.
     */
    public ArrayList<String> ifsclist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the keyboard before the view is built so it does not open on entry; requestFocus
        // turns it back on when a field fails validation.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Both listener fields point at this fragment, so the request managers that receive them
        // call back into onStatus and onRecharge here.
        requestListener = AddBenefFragment.this;
        rechargeListener = AddBenefFragment.this;
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        pDialog = new ProgressDialog(getActivity());
        // The progress dialog cannot be dismissed by the user, so it stays up while a request
        // runs; only hideDialog, called from the callbacks, closes it.
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_ekoaddbenef, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator);
        inputLayoutUsername = (TextInputLayout) view.findViewById(R.id.input_layout_username);
        inputUserName = (EditText) view.findViewById(R.id.input_username);
        inputLayoutName = (TextInputLayout) view.findViewById(R.id.input_layout_name);
        inputName = (EditText) view.findViewById(R.id.input_name);
        inputLayoutNumber = (TextInputLayout) view.findViewById(R.id.input_layout_number);
        inputNumber = (EditText) view.findViewById(R.id.input_number);
        inputLayoutBank = (TextInputLayout) view.findViewById(R.id.input_layout_bank);
        inputBank = (EditText) view.findViewById(R.id.input_bank);
        inputLayoutIfsc = (TextInputLayout) view.findViewById(R.id.input_layout_ifsc);
        inputIfsc = (EditText) view.findViewById(R.id.input_ifsc);
        // Clears the IFSC field each time the view is created, so an IFSC typed earlier is not
        // carried into a new view.
        inputIfsc.setText("");
        inputLayoutMobile = (TextInputLayout) view.findViewById(R.id.input_layout_mobile);
        inputMobile = (EditText) view.findViewById(R.id.input_mobile);
        view.findViewById(R.id.btn_validate).setOnClickListener(this);
        view.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        view.findViewById(R.id.mdi_bank).setOnClickListener(this);

        // Pre-fills the customer id from the session; validateUserName still checks it, because
        // the user can edit it.
        inputUserName.setText(session.getPrefEkoCustomerId());
        return view;
    }

    /**
     * Works on the trimmed text length: 0 gives one error message, 1 to 9 gives another, and 10 or
     * more passes and clears the error. For example, "  98765  " trims to 5 characters and fails
     * the second check. If an exception occurs, it is logged and treated as a failure.
     */
    public final boolean validateUserName() {
        try {
            if (inputUserName.getText().toString().trim().length() < 1) {
                inputLayoutUsername.setError(getString(R.string.err_msg_usernamep));
                requestFocus(inputUserName);
                return false;
            } else if (inputUserName.getText().toString().trim().length() <= 9) {
                inputLayoutUsername.setError(getString(R.string.err_v_msg_usernamep));
                requestFocus(inputUserName);
                return false;
            } else {
                inputLayoutUsername.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Passes any name that is not empty after trimming. Length and content are not checked.
     */
    public final boolean validateName() {
        try {
            if (inputName.getText().toString().trim().length() < 1) {
                inputLayoutName.setError(getString(R.string.err_msg_acount_name));
                requestFocus(inputName);
                return false;
            } else {
                inputLayoutName.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same rule as the name check: any trimmed, non-empty account number passes.
     */
    public final boolean validateNumber() {
        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                inputLayoutNumber.setError(getString(R.string.err_msg_acount_number));
                requestFocus(inputNumber);
                return false;
            } else {
                inputLayoutNumber.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Called only when IFSC_SHOW is true. Any trimmed, non-empty text passes, with no format
     * check.
     */
    public final boolean validateifsc() {
        try {
            if (inputIfsc.getText().toString().trim().length() < 1) {
                inputLayoutIfsc.setError(getString(R.string.err_msg_ifsc_code));
                requestFocus(inputIfsc);
                return false;
            } else {
                inputLayoutIfsc.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same length rule as the customer id: at least 10 trimmed characters, so "12345" fails with
     * the second message.
     */
    public final boolean validateMobile() {
        try {
            if (inputMobile.getText().toString().trim().length() < 1) {
                inputLayoutMobile.setError(getString(R.string.err_msg_mobilep));
                requestFocus(inputMobile);
                return false;
            } else if (inputMobile.getText().toString().trim().length() <= 9) {
                inputLayoutMobile.setError(getString(R.string.err_v_msg_mobilep));
                requestFocus(inputMobile);
                return false;
            } else {
                inputLayoutMobile.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Changes the soft-input mode only when the view actually takes focus, so the keyboard opens
     * on the field that failed.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each case has its own try block that only prints the stack trace. The outer catch
            // records to Crashlytics only what escapes those blocks.
            switch (v.getId()) {
                case R.id.mdi_bank:
                    try {
                        // Opens the bank picker. Its Done button is what sets off the bank lookup
                        // that later changes the form through onStatus.
                        createCustomDialog(AddBenefFragment.this.getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case R.id.btn_validate:
                    try {
                        // IFSC_SHOW decides whether the IFSC field is part of the check and
                        // whether FIELD1 carries the typed IFSC or the picked bank code.
                        if (IFSC_SHOW) {
                            // The && chain stops at the first failure, so only the first bad
                            // field, in this order, gets an error and focus. For example, an empty
                            // name together with a short mobile number shows only the name error.
                            if (validateUserName() && validateName() && validateNumber() && validateifsc() && validateMobile()) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getActivity().getResources().getString(R.string.title))
                                        .setContentText(AppConfig.VALID_TEXT_EkO)
                                        .setCancelText(getActivity().getResources().getString(R.string.no))
                                        .setConfirmText(getActivity().getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                // FIELD1 carries the typed IFSC and FIELD2 the
                                                // account number. The literals "166" and "1" go out
                                                // as SERVICED and AMT. The request runs only after
                                                // the user confirms the warning dialog.
                                                onValidateCall("166", "1", inputIfsc.getText().toString().trim(), inputNumber.getText().toString().trim());
                                            }
                                        })
                                        .show();

                            }
                        } else {
                            // Same chain as above, but without validateifsc, because the IFSC
                            // field is hidden in this state.
                            if (validateUserName() && validateName() && validateNumber() && validateMobile()) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getActivity().getResources().getString(R.string.title))
                                        .setContentText(AppConfig.VALID_TEXT_EkO)
                                        .setCancelText(getActivity().getResources().getString(R.string.no))
                                        .setConfirmText(getActivity().getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                // Without IFSC, FIELD1 carries bank_code from the
                                                // picker. This is an empty string if no bank was
                                                // clicked.
                                                onValidateCall("166", "1", bank_code, inputNumber.getText().toString().trim());
                                            }
                                        })
                                        .show();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_addbenef:
                    try {
                        if (IFSC_SHOW) {
                            if (validateUserName() && validateName() && validateNumber() && validateifsc() && validateMobile()) {
                                // The bank_code field fills addBenef's sixth parameter and bank_id
                                // fills its seventh, and addBenef uses them by those positions.
                                addBenef(inputUserName.getText().toString().trim(), inputName.getText().toString().trim(), inputNumber.getText().toString().trim(), inputIfsc.getText().toString().trim(), inputMobile.getText().toString().trim(), bank_code, bank_id);
                            }
                        } else {
                            if (validateUserName() && validateName() && validateNumber() && validateMobile()) {
                                // IFSC is passed as an empty string, so addBenef builds the
                                // recipient id from the sixth argument instead of an IFSC.
                                addBenef(inputUserName.getText().toString().trim(), inputName.getText().toString().trim(), inputNumber.getText().toString().trim(), "", inputMobile.getText().toString().trim(), bank_code, bank_id);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The parameter hides the field of the same name; the Done button passes the field's current
     * value. The progress dialog is shown before the request and closed in onStatus. When offline,
     * only a warning appears and no progress dialog is shown.
     */
    public final void getbank(String bank_code) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The bank code goes under the IPAY_INTENT_IFSC key, and TYPE "bank_code" travels
                // with it.
                jsonParams.put(AppConfig.IPAY_INTENT_IFSC, bank_code);
                jsonParams.put(AppConfig.TYPE, "bank_code");
                jsonParams.put(AppConfig.FORMAT, AppConfig.JSON);
                GetBankRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GETBANK_URL, jsonParams);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sends the payee to ADDRECEIPENT. The reply comes back to onStatus through requestListener,
     * where status "0" leads to the success path.
     */
    public final void addBenef(String uname, String acname, String acnumber, String ifsc, String acmobile, String bank_id, String bank_code) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                String account_number;
                // Joins the account number and a suffix with an underscore. With acnumber "12345"
                // and ifsc "ABC1" the result is "12345_ABC1". With ifsc empty and sixth argument
                // "77" it is "12345_77".
                if (ifsc.length() > 0) {
                    account_number = acnumber + "_" + ifsc;
                } else {
                    account_number = acnumber + "_" + bank_id;
                }
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                jsonParams.put(AppConfig.CUST_ID, uname);
                jsonParams.put(AppConfig.RECIPIENT_NAME, acname);
                jsonParams.put(AppConfig.RECIPIENT_MOBILE, acmobile);
                jsonParams.put(AppConfig.RECIPIENT_ID, account_number);
                // BANK_ID is taken from the seventh parameter, which onClick fills from the
                // bank_id field.
                jsonParams.put(AppConfig.BANK_ID, bank_code);
                jsonParams.put(AppConfig.FORMAT, AppConfig.JSON);
                AddBenefRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.ADDRECEIPENT, jsonParams);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String response) {
        try {
            // Runs for every status, for both bank lookup and add replies: the progress dialog is
            // closed and the IFSC field is cleared. After a bank lookup, the user therefore has to
            // type the IFSC again.
            hideDialog();
            inputIfsc.setText("");
            // On "0" the success dialog opens AddBeneMain and finishes the host activity once
            // confirmed. The form fields are cleared right away, before the user confirms.
            if (status.equals("0")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.success))
                        .setContentText(response)
                        .setConfirmText(getActivity().getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                Intent intent = new Intent(getActivity(), AddBeneMain.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                getActivity().finish();
                            }
                        })

                        .show();
                inputName.setText("");
                inputNumber.setText("");
                inputIfsc.setText("");
                inputMobile.setText("");
            } else if (status.equals("41")) {
                IFSC_SHOW = true;
                VALID_SHOW = true;
                view.findViewById(R.id.ifscshow).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_validate).setVisibility(View.VISIBLE);
            } else if (status.equals("4")) {
                IFSC_SHOW = true;
                VALID_SHOW = false;
                view.findViewById(R.id.ifscshow).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_validate).setVisibility(View.GONE);
            } else if (status.equals("1")) {
                IFSC_SHOW = false;
                VALID_SHOW = true;
                view.findViewById(R.id.ifscshow).setVisibility(View.GONE);
                view.findViewById(R.id.btn_validate).setVisibility(View.VISIBLE);
            } else if (status.equals("PP")) {
                IFSC_SHOW = false;
                VALID_SHOW = false;
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The mobile-number parameter MN is taken from the session's customer id, not from the typed
     * username field. The reply arrives in onRecharge through rechargeListener.
     */
    public final void onValidateCall(final String SERVICED, final String AMT, final String FIELD1, final String FIELD2) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, session.getPrefEkoCustomerId());
                params.put(AppConfig.OP, SERVICED);
                params.put(AppConfig.AMT, AMT);
                params.put(AppConfig.FIELD1, FIELD1);
                params.put(AppConfig.FIELD2, FIELD2);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RechargeRequest.getInstance(getActivity()).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRecharge(String status, String response, RechargeBean rechargeBean) {
        try {
            hideDialog();
            // The bean is examined only for status "RECHARGE" with a non-null bean. SUCCESS,
            // PENDING and FAILED each store the returned balance in the session before the dialog
            // is shown.
            if (status.equals("RECHARGE") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.setBalance(rechargeBean.getBalance());
                    // The remark is compared with the literal text "null", not with a Java null,
                    // so the string "null" counts as having no remark.
                    if (!rechargeBean.getRemark().equals("null")) {
                        // For a remark like
                        // {"data":{"recipient_name":"A","account":"123","ifsc":"X1","bank":"B"}},
                        // the name, account and IFSC fields are overwritten with "A", "123" and
                        // "X1". A missing key leaves its field unchanged, and a missing "data"
                        // object throws and is caught below.
                        JSONObject remark = new JSONObject(rechargeBean.getRemark());
                        JSONObject dataobj = remark.getJSONObject("data");
                        String recipient_name = "", bank = "", account = "", ifsc = "";
                        if (dataobj.has("recipient_name")) {
                            recipient_name = dataobj.getString("recipient_name");
                            inputName.setText(recipient_name);
                        }
                        if (dataobj.has("account")) {
                            account = dataobj.getString("account");
                            inputNumber.setText(account);
                        }
                        if (dataobj.has("ifsc")) {
                            ifsc = dataobj.getString("ifsc");
                            inputIfsc.setText(ifsc);
                        }
                        if (dataobj.has("bank")) {
                            bank = dataobj.getString("bank");
                        }
                        // The title comes from CommonCustomDialog.errorCode for the bean's ec
                        // value. The body is read back from the fields after they were
                        // overwritten, with <br/> between the lines, and the bank name is empty
                        // when "bank" was absent.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(CommonCustomDialog.errorCode(getActivity(), rechargeBean.getEc()))
                                .setContentText("Bank : " + bank + " <br/> " +
                                        "Name : " + inputName.getText().toString().trim() + " <br/> " +
                                        "A/C No. : " + inputNumber.getText().toString().trim() + " <br/> " +
                                        "IFSC : " + inputIfsc.getText().toString().trim())
                                .show();
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(rechargeBean.getRemark())
                                .show();
                    }
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    // PENDING shows the remark's "message" value; a remark that is not JSON or has
                    // no "message" throws into the catch below.
                    session.setBalance(rechargeBean.getBalance());
                    if (!rechargeBean.getRemark().equals("null")) {
                        JSONObject remark = new JSONObject(rechargeBean.getRemark());
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(remark.getString("message"))
                                .show();
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(rechargeBean.getRemark())
                                .show();
                    }
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    // FAILED is handled like PENDING: the balance is stored, then the remark's
                    // "message" is shown.
                    session.setBalance(rechargeBean.getBalance());
                    if (!rechargeBean.getRemark().equals("null")) {
                        JSONObject remark = new JSONObject(rechargeBean.getRemark());
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(remark.getString("message"))
                                .show();
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(rechargeBean.getStatus())
                                .setContentText(rechargeBean.getRemark())
                                .show();
                    }
                } else {
                    // Any other bean status shows the raw status and remark text.
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                }
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }
        } catch (Exception e) {
            // If rechargeBean is null, the log shows "null" in its place.
            FirebaseCrashlytics.getInstance().log(TAG + "  " + String.valueOf(rechargeBean));
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list on every call by copying getBank_Name in source order. If the source is
     * null or empty, the result is an empty list rather than null.
     */
    public final void getBankArray() {
        ifsclist = new ArrayList<>();
        if (Constant.BANKIFSC_LIST != null && Constant.BANKIFSC_LIST.size() > 0) {
            for (int i = 0; i < Constant.BANKIFSC_LIST.size(); i++) {
                ifsclist.add(i, Constant.BANKIFSC_LIST.get(i).getBank_Name());
            }
        }
    }


    /**
     * A new view, adapter and builder are created on every open, so each open starts with the
     * full, unfiltered bank list and the search box empty.
     */
    public void createCustomDialog(Context mac) {
        try {
            View bank_view = View.inflate(mac, R.layout.abc_dialog, null);
            getBankArray();
            ifsc_select = (TextView) bank_view.findViewById(R.id.ifsc_select);
            lv = (ListView) bank_view.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<>(mac, android.R.layout.simple_list_item_1, ifsclist);
            SEARCH_FIELD = (EditText) bank_view.findViewById(R.id.search_field);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // An empty query restores the full list by rebuilding it from the source.
                    if (cs.length() == 0) {
                        getBankArray();
                        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ifsclist));
                    } else {
                        getBankArray();
                        // The source is rebuilt first, so each keystroke filters all banks, not
                        // the previous result. Matching is a case-insensitive substring test, so
                        // "ab" keeps "Abc Bank" and "Grab Bank".
                        ArrayList<String> filteredArr = new ArrayList<>(ifsclist.size());
                        for (int i = 0; i < ifsclist.size(); i++) {
                            String type = ifsclist.get(i);
                            if (type.toLowerCase().contains(cs.toString().toLowerCase())) {
                                filteredArr.add(type);
                            }
                        }
                        ifsclist.clear();
                        // ifsclist is replaced with the filtered copy so that item clicks look up
                        // positions in the same list the new adapter shows.
                        ifsclist = filteredArr;
                        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ifsclist));
                    }
                    stringArrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });
            lv.setAdapter(stringArrayAdapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    // Finds the source entry by exact name, scanning from the start, so when two
                    // banks share a name the first one's code and id are taken. The entry fills
                    // the bank field and sets bank_code, bank_id and the code label together.
                    if (Constant.BANKIFSC_LIST != null && Constant.BANKIFSC_LIST.size() > 0) {
                        for (int i = 0; i < Constant.BANKIFSC_LIST.size(); i++) {
                            if (Constant.BANKIFSC_LIST.get(i).getBank_Name().equals(ifsclist.get(position))) {
                                inputBank.setText(Constant.BANKIFSC_LIST.get(i).getBank_Name());
                                bank_code = Constant.BANKIFSC_LIST.get(i).getBank_code();
                                bank_id = Constant.BANKIFSC_LIST.get(i).getBank_id();
                                ifsc_select.setText(Constant.BANKIFSC_LIST.get(i).getBank_code());
                                break;
                            }
                        }
                    }
                }
            });
            builder = new AlertDialog.Builder(mac)
                    .setView(bank_view)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                            // Dismisses the dialog, then sends whatever bank_code holds. If no row
                            // was clicked in this or an earlier open, that is an empty string.
                            getbank(bank_code);
                        }

                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        // Cancel adds no action of its own: the dialog closes and no request is
                        // made, while bank_code and bank_id keep any value already picked.
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {

                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * The isShowing check keeps a second request from showing the progress dialog twice.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The isShowing check makes this harmless to call when a callback arrives with no dialog open,
     * such as after an offline warning.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}

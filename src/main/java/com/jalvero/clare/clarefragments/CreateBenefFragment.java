/*
 * Collects a new beneficiary, either a bank account (type "0": account number and IFSC) or a UPI
 * handle (type "1"), verifies it and submits it to the server. The radio group sets type. That
 * value decides which fields are visible, which validation chain the add button runs and which
 * endpoint Verify calls. Verify and addBenef show pDialog, build a form map from session values
 * and the trimmed inputs, and hand it to VerifyRequest or AddBeneRequest with this fragment as
 * listener. onStatus hides the dialog and reports the result. On success it also tells the
 * registered list (AppConfig.DELETELISTENER) to reload and clears the form.
 */
package com.jalvero.clare.clarefragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.clare.clareimps.AddBeneRequest;
import com.jalvero.clare.clareimps.VerifyRequest;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class CreateBenefFragment extends Fragment implements View.OnClickListener, RequestListener {

    public static final String TAG = CreateBenefFragment.class.getSimpleName();
    public AlertDialog.Builder builder;
    public ArrayList<String> ifsclist;
    public ArrayAdapter<String> stringArrayAdapter;
    public LinearLayout dmr_view;
    public RadioGroup radiogroupdmr;
    public RadioButton dmr, main;
    public View view;
    public EditText inputName, inputNumber, inputIfsc, inputMobile, inputUserName, inputUpi, SEARCH_FIELD;
    public TextView errorinputname, errorinputnumber, errorinputifsc, errorinputmobile, ifsc_select, errorinputusername, errorinputupi;
    public ProgressDialog pDialog;
    public SessionManager session;
    public Common common;
    public CoordinatorLayout coordinatorLayout;
    public RequestListener requestListener;
    public ListView lv;
    /**
     * Transfer kind used by requests and validation: "0" for bank account, "1" for UPI. Only the
     * radio group and the empty-transfer-modes branch assign it.
     */
    public String type = "0";

    public CreateBenefFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        requestListener = this;
        session = new SessionManager(getActivity());
        common = new Common(getActivity());

        // One non-cancelable progress dialog is reused by every request: showDialog opens it
        // before sending and onStatus closes it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        view = inflater.inflate(R.layout.fragment_clcreatebenef, container, false);

        coordinatorLayout = view.findViewById(R.id.coordinator);
        dmr_view = view.findViewById(R.id.dmr_view);

        // The bank/UPI chooser is shown only when the transfer modes text contains "UPI", e.g.
        // "IMPS,UPI". With "IMPS" or an empty string it stays hidden. Only the empty case resets
        // type to "0"; otherwise type keeps its current value.
        if (Constant.CLAREMSG.getTransfermodes().length() > 0) {
            if (Constant.CLAREMSG.getTransfermodes().contains("UPI"))

            {
                dmr_view.setVisibility(View.VISIBLE);
            } else {
                dmr_view.setVisibility(View.GONE);
            }
        } else {
            dmr_view.setVisibility(View.GONE);
            type = "0";
        }

        radiogroupdmr = view.findViewById(R.id.radiogroupdmr);

        // Switching mode swaps the visible inputs: bank shows account number and IFSC and hides
        // the UPI field, and UPI does the reverse. Text typed into a field that becomes hidden is
        // kept, but the add button reads only the fields of the current type.
        radiogroupdmr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.bank) {
                    type = "0";
                    view.findViewById(R.id.upiaddress).setVisibility(View.GONE);
                    view.findViewById(R.id.accountnumber).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ifsc).setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.upi) {
                    type = "1";
                    view.findViewById(R.id.upiaddress).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.accountnumber).setVisibility(View.GONE);
                    view.findViewById(R.id.ifsc).setVisibility(View.GONE);
                }
            }
        });

        inputUserName = view.findViewById(R.id.input_username);
        errorinputusername = view.findViewById(R.id.errorinputusername);
        // Prefilled with the customer stored in the session; the add button passes this field's
        // text to addBenef.
        inputUserName.setText(session.getPrefCustomer());
        inputName = view.findViewById(R.id.input_name);
        errorinputname = view.findViewById(R.id.errorinputname);
        inputNumber = view.findViewById(R.id.input_number);
        errorinputnumber = view.findViewById(R.id.errorinputnumber);
        inputIfsc = view.findViewById(R.id.input_ifsc);
        errorinputifsc = view.findViewById(R.id.errorinputifsc);
        inputMobile = view.findViewById(R.id.input_mobile);
        errorinputmobile = view.findViewById(R.id.errorinputmobile);
        inputUpi = view.findViewById(R.id.input_upi);
        errorinputupi = view.findViewById(R.id.errorinputupi);
        view.findViewById(R.id.verify).setOnClickListener(this);
        view.findViewById(R.id.verifyupi).setOnClickListener(this);
        view.findViewById(R.id.btn_addbenef).setOnClickListener(this);


        // Runs once when the view is built, so the user is sent to location settings early if no
        // location is stored and GPS is off. The result is ignored here and checked again before
        // each verify.
        validateLatlong();

        return view;
    }


    /**
     * Requires at least 10 characters after trimming. An empty field gets one message, and 1 to 9
     * characters get another: for "98765" (5 characters) the second error is shown and focus moves
     * to the field. If reading the views throws, the exception is logged and true is returned, as
     * in the other validators.
     */
    public final boolean validateUserName() {
        try {
            if (inputUserName.getText().toString().trim().length() < 1) {
                errorinputusername.setText(getString(R.string.err_msg_customer_number));
                errorinputusername.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else if (inputUserName.getText().toString().trim().length() <= 9) {
                errorinputusername.setText(getString(R.string.err_msg_customer_numberp));
                errorinputusername.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            }

            errorinputusername.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }


    /**
     * Only checks that the account-holder name is not blank after trimming; on success the error
     * text is hidden again.
     */
    public final boolean validateName() {
        try {
            if (inputName.getText().toString().trim().length() < 1) {
                errorinputname.setText(getString(R.string.err_msg_acount_name));
                errorinputname.setVisibility(View.VISIBLE);
                requestFocus(inputName);
                return false;
            }

            errorinputname.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Non-empty after trimming is the only rule; length and content are not checked here.
     */
    public final boolean validateNumber() {
        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                errorinputnumber.setText(getString(R.string.err_msg_acount_number));
                errorinputnumber.setVisibility(View.VISIBLE);
                requestFocus(inputNumber);
                return false;
            }

            errorinputnumber.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Same non-empty rule for the IFSC field; its format is not checked here.
     */
    public final boolean validateifsc() {
        try {
            if (inputIfsc.getText().toString().trim().length() < 1) {
                errorinputifsc.setText(getString(R.string.err_msg_ifsc_code));
                errorinputifsc.setVisibility(View.VISIBLE);
                requestFocus(inputIfsc);
                return false;
            }

            {
                errorinputifsc.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Passes only when the session already holds a stored device location. When none is stored it
     * always fails, and it also opens location settings if the GPS provider is off. With GPS on it
     * fails without any message until a location has been saved into the session.
     */
    public final boolean validateLatlong() {
        try {
            if (session.getDeviceLOC().length() < 1) {
                if (!isLocationEnabled(getActivity())) {
                    openSettings();
                }
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }


    /**
     * When type is not "1" it returns true without looking at the UPI field. In UPI mode a blank
     * handle fails with error_upi.
     */
    public final boolean validateUpi() {
        try {
            if (type.equals("1")) {
                if (inputUpi.getText().toString().trim().length() < 1) {
                    errorinputupi.setText(getString(R.string.error_upi));
                    errorinputupi.setVisibility(View.VISIBLE);
                    requestFocus(inputUpi);
                    return false;
                }

                errorinputupi.setVisibility(View.GONE);
            }
            return true;


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Same 10-character minimum as validateUserName: "12345" fails with err_v_msg_numberp, and
     * "9876543210" passes. Only the trimmed length is checked.
     */
    public final boolean validateMobileNumber() {
        try {
            if (inputMobile.getText().toString().trim().length() < 1) {
                errorinputmobile.setText(getString(R.string.err_msg_numberp));
                errorinputmobile.setVisibility(View.VISIBLE);
                requestFocus(inputMobile);
                return false;
            } else if (inputMobile.getText().toString().trim().length() <= 9) {
                errorinputmobile.setText(getString(R.string.err_v_msg_numberp));
                errorinputmobile.setVisibility(View.VISIBLE);
                requestFocus(inputMobile);
                return false;
            }

            errorinputmobile.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }


    /**
     * When focus lands on a failing field, switches the window to always show the keyboard. This
     * reverses the always-hidden mode set in onCreate and onCreateView.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each chain uses nested ifs, so it stops at the first failing validator. Only that
            // field shows its error and takes focus, and later fields are not checked until it
            // passes.
            switch (v.getId()) {

                // Bank verify: account number, then IFSC, then a stored location must be present
                // before Verify is called with an empty UPI handle.
                case R.id.verify:
                    try {
                        if (validateNumber()) {
                            if (validateifsc()) {
                                if (validateLatlong()) {
                                    Verify(inputNumber.getText().toString().trim(), inputIfsc.getText().toString().trim(), "");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // UPI verify sends an empty account and IFSC. validateUpi passes automatically
                // outside UPI mode, and Verify picks the endpoint from type, not from which button
                // was pressed.
                case R.id.verifyupi:
                    try {
                        if (validateUpi()) {
                            if (validateLatlong()) {
                                Verify("", "", inputUpi.getText().toString().trim());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Bank add checks number, IFSC, name and mobile in that order; UPI add checks UPI
                // handle, name and mobile. The other mode's fields are sent as empty strings.
                // Unlike the verify buttons, no stored location is required here.
                case R.id.btn_addbenef:
                    try {
                        if (type.equals("0")) {
                            if (validateNumber()) {
                                if (validateifsc()) {
                                    if (validateName()) {
                                        if (validateMobileNumber()) {
                                            addBenef(inputUserName.getText().toString().trim(), inputName.getText().toString().trim(), inputNumber.getText().toString().trim(), inputIfsc.getText().toString().trim(), inputMobile.getText().toString().trim(), "");
                                        }
                                    }
                                }
                            }
                        } else if (type.equals("1")) {
                            if (validateUpi()) {
                                if (validateName()) {
                                    if (validateMobileNumber()) {
                                        addBenef(inputUserName.getText().toString().trim(), inputName.getText().toString().trim(), "", "", inputMobile.getText().toString().trim(), inputUpi.getText().toString().trim());
                                    }
                                }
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
     * Builds the verify form with empty strings for the unused fields and the stored location
     * under LATLONG. Type "0" posts to VERIFY_BANK_AC and "1" to VERIFY_UPI_AC. The answer comes
     * back through onStatus, which hides the progress dialog.
     */
    public void Verify(String acno, String ifsccode, String upi) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage("Please wait...");
                showDialog();
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                stringMap.put(AppConfig.TRANSFERER, session.getPrefCustomer());
                stringMap.put(AppConfig.ACNO, acno);
                stringMap.put(AppConfig.CL_IFSC, ifsccode);
                stringMap.put(AppConfig.UPIHANDLE, upi);
                stringMap.put(AppConfig.LATLONG, session.getDeviceLOC());
                stringMap.put(AppConfig.FORMAT, AppConfig.JSON);
                if (type.equals("0")) {
                    VerifyRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.VERIFY_BANK_AC, stringMap);
                } else if (type.equals("1")) {
                    VerifyRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.VERIFY_UPI_AC, stringMap);
                } else {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText(getString(R.string.oops));
                    sweetAlertDialog.setContentText(getString(R.string.network_conn));
                    sweetAlertDialog.show();
                }
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(getString(R.string.network_conn));
                sweetAlertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the beneficiary mobile, name, account number, IFSC and UPI handle with the session
     * token. TRANSFERER is read from the session rather than from the customer argument.
     */
    public final void addBenef(String customer, String name, String number, String ifsc, String mobile, String upi) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage("Please wait...");
                showDialog();
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                stringMap.put(AppConfig.TRANSFERER, session.getPrefCustomer());
                stringMap.put(AppConfig.BENEMOBILE, mobile);
                stringMap.put(AppConfig.ACNAME, name);
                stringMap.put(AppConfig.ACNO, number);
                stringMap.put(AppConfig.CL_IFSC, ifsc);
                stringMap.put(AppConfig.UPIHANDLE, upi);
                stringMap.put(AppConfig.FORMAT, AppConfig.JSON);

                // The reply is delivered to onStatus through requestListener, which is this
                // fragment.
                AddBeneRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.ADDBEN_URL, stringMap);

            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(getString(R.string.network_conn));
                sweetAlertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Shared callback for VerifyRequest and AddBeneRequest. The progress dialog is hidden first
     * for every status, so an exception further down does not leave it on screen.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            if (status.equals("SUCCESS")) {
                // Tells the beneficiary list, if one is registered, to reload;
                // BenefListFragment.onDelete ignores the null arguments.
                if (AppConfig.DELETELISTENER != null) {
                    AppConfig.DELETELISTENER.onDelete(null, null, null);
                }

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.success));
                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.show();

                // Clears the entry fields after a successful add; the customer and UPI fields keep
                // their text.
                inputName.setText("");
                inputNumber.setText("");
                inputIfsc.setText("");
                inputMobile.setText("");
            } else if (status.equals("UPI")) {

                // The message is read as a JSON object with optional status, remark and acname
                // keys; the texts "null", "" and "[]" mean there is nothing to show. A missing key
                // leaves its value empty. For example, {"remark":"Verified"} gives an empty title
                // and "Verified" as content, and it clears the name field. A message that is not
                // JSON throws, and the outer catch logs it.
                if (!message.equals("null") && !message.equals("") && !message.equals("[]")) {
                    JSONObject jsonObject = new JSONObject(message);
                    String Status = "";
                    String Remarks = "";
                    String UPIName = "";
                    if (jsonObject.has("status")) {
                        Status = jsonObject.getString("status");
                    }
                    if (jsonObject.has("remark")) {
                        Remarks = jsonObject.getString("remark");
                    }
                    if (jsonObject.has("acname")) {
                        UPIName = jsonObject.getString("acname");
                    }
                    inputName.setText(UPIName);
                    // Shown as a success dialog whatever the status value inside the JSON says.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText(Status);
                    sweetAlertDialog.setContentText(Remarks);
                    sweetAlertDialog.show();
                }
            } else if (status.equals("FAILED")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.show();
            } else if (status.equals("ERROR")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.show();
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.show();
            }
            // Runs after every handled status, so the transactions listener, when registered, is
            // notified for failures as well as successes.
            if (AppConfig.TRANSACTIONS_LISTENER_CLARE != null) {
                AppConfig.TRANSACTIONS_LISTENER_CLARE.onTransactions(null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guard lets a request reuse a dialog that is already open instead of showing it
     * twice; hideDialog likewise does nothing when no dialog is showing.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Opens the system location-source settings screen; a failure to start it is only logged.
     */
    public final void openSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checks only the GPS provider. A device with only network location enabled counts as
     * disabled, which makes validateLatlong open settings.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return (lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }
}

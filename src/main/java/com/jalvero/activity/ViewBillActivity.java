/*
 * Looks up an electricity bill by account number and chosen operator. loadOperators builds the
 * spinner from the shared Constant.OP list, keeping the enabled entries of PROVIDER_TYPE behind a
 * placeholder first item. The spinner listener turns the chosen name into opCode through Common.
 * Pressing view_bill validates the account number and the operator, then getViewBill posts the
 * token, number and operator code through ViewBillRequest, with this activity as the
 * RequestListener, and the form is reset. onStatus closes the progress dialog and, for status BILL
 * with message "true", shows a custom dialog filled from the first entry of the shared
 * Constant.BILL list.
 */
package com.jalvero.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.adapter.SpinnerAdapter;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RechargeListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.ItemData;
import com.jalvero.requestmanager.ViewBillRequest;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ViewBillActivity extends AppCompatActivity implements View.OnClickListener,
        RequestListener {

    public static final String TAG = ViewBillActivity.class.getSimpleName();
    public static long BACK_PRESS;

    public SessionManager session;
    public Context CONTEXT;
    public Toolbar toolbar;
    public TextInputLayout inputLayoutaccountnumber, inputLayoutAmount;
    public EditText inputaccountnumber, inputAmount;
    public Spinner operator;
    public Intent intent;
    public Common common;
    public LinearLayout t, ec, lp;

    public TextView du, p, marqueetext, ca, pp, max,
            mdi_clipboard_account, b, bi;
    public String selectoperator;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public RequestListener requestListener;
    public RechargeListener rechargeListener;
    public ArrayList<ItemData> oplist;
    /**
     * This is the placeholder text at spinner position 0. validateOP compares the selection
     * against it to tell "nothing chosen" from a real operator.
     */
    public String respoperator = "--Select Operator--";
    /**
     * opCode is filled by the spinner listener and sent as the operator parameter. PROVIDER_TYPE
     * both filters the operator list and is passed to Common when the code is looked up.
     */
    public String opCode, PROVIDER_TYPE = "Electricity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_viewbill);
        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_VIEWBILL);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard again before leaving, because requestFocus may have switched
                // the window to always show it.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        inputLayoutaccountnumber = (TextInputLayout) findViewById(R.id.input_layout_accountnumber);
        inputaccountnumber = (EditText) findViewById(R.id.input_accountnumber);
        operator = (Spinner) findViewById(R.id.operator);
        // The list is loaded before the listener is attached. When the spinner reports position 0,
        // selectoperator becomes the placeholder text, which validateOP rejects.
        loadOperators();
        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    // The selected row's text is the provider name. opListCode maps that name and
                    // PROVIDER_TYPE to the code the bill request needs.
                    selectoperator = oplist.get(position).getText();
                    if (oplist != null) {
                        opCode = common.opListCode(CONTEXT, selectoperator, PROVIDER_TYPE);
                    } else {
                        opCode = common.opCodeMobile(CONTEXT, selectoperator);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        findViewById(R.id.view_bill).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.view_bill:
                    // failures here are only printed, not reported
                    try {
                        // The number is checked before the operator, so an empty number stops the
                        // press before the operator warning can appear, and only one error shows
                        // at a time.
                        if (!validateNumber()) {
                            return;
                        }
                        if (!validateOP()) {
                            return;
                        }
                        // The trimmed account number goes into the mobileNumber parameter.
                        // Afterwards the field is cleared, and the operator list is rebuilt so the
                        // next lookup starts from scratch.
                        getViewBill(inputaccountnumber.getText().toString().trim(), opCode);
                        inputaccountnumber.setText("");
                        loadOperators();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.cancel:
                    inputaccountnumber.setText("");
                    loadOperators();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the trimmed text is non-empty. For example, "   " trims to length 0,
     * so the layout shows an error and the field takes focus. Any exception also returns false,
     * which blocks the request.
     */
    public final boolean validateNumber() {
        try {
            if (inputaccountnumber.getText().toString().trim().length() < 1) {
                inputLayoutaccountnumber.setError(getString(R.string.err_msg_account_number));
                requestFocus(inputaccountnumber);
                return false;
            } else {
                inputLayoutaccountnumber.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Follows the same rule as validateNumber, but for the amount field and its layout.
     */
    public final boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().length() < 1) {
                inputLayoutAmount.setError(getString(R.string.err_msg_amount));
                requestFocus(inputAmount);
                return false;
            } else {
                inputLayoutAmount.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns true only for a selection other than the placeholder. If selectoperator is still
     * null, equals throws, the error is logged, and the method falls through to return false, so
     * the request is blocked.
     */
    public final boolean validateOP() {
        try {
            if (selectoperator.equals(respoperator)) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_op))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The keyboard is forced visible only when the view actually accepts focus, so the user can
     * type the missing value at once.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The network is checked before the dialog is shown. When offline, no request is made and only
     * a warning appears, so the progress dialog never needs closing on that path.
     */
    public final void getViewBill(String mobileNumber, String opertaorid) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                // Building parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, mobileNumber);
                params.put(AppConfig.OP, opertaorid);
                // This screen has no operator fields, so FIELD1 and FIELD2 are sent empty.
                params.put(AppConfig.FIELD1, "");
                params.put(AppConfig.FIELD2, "");
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Posting params to bill url
                ViewBillRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.Bill, params);
            } else {
                // Show Dialog
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Switching on a null status throws and lands in the outer catch after hideDialog has run, so
     * the progress dialog is still closed.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            switch (status) {
                case "BILL":
                    try {
                        // The dialog is built before the data is checked and is shown only in the
                        // branches below. It is cancelable, but touches outside are disabled once
                        // it is shown, so the back key closes it and stray taps do not.
                        final Dialog dialog = new Dialog(CONTEXT);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.abc_android_v13_dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.setCancelable(true);
                        // A message of "true" means bill data is available. Any other message
                        // shows a failed/no-data alert instead of the dialog.
                        if (message.equals("true")) {
                            // The full dialog appears only when the bill amount, status message
                            // and both payment flags are all non-null. Otherwise, if only a status
                            // message exists, just that is shown. If there is neither, nothing is
                            // displayed.
                            if (Constant.BILL != null && Constant.BILL.get(0).getBillAmount() != null && Constant.BILL.get(0).getStatusMessage() != null
                                    && Constant.BILL.get(0).getAcceptPayment() != null && Constant.BILL.get(0).getAcceptPartPay() != null) {
                                dialog.show();
                                dialog.setCanceledOnTouchOutside(false);
                                ((TextView) dialog.findViewById(R.id.bill_amt)).setText("Bill Amount : \u20B9 " + Constant.BILL.get(0).getBillAmount() + "\n");
                                ((TextView) dialog.findViewById(R.id.bill_status)).setText("" + Constant.BILL.get(0).getStatusMessage() + "\n");
                                ((TextView) dialog.findViewById(R.id.accept_payment)).setText("Accept Payment\n" + Constant.BILL.get(0).getAcceptPayment() + "\n");
                                ((TextView) dialog.findViewById(R.id.accept_part_payment)).setText("Accept Part Payment\n" + Constant.BILL.get(0).getAcceptPartPay() + "\n");
                                ((Button) dialog.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                if (Constant.BILL != null && Constant.BILL.get(0).getStatusMessage() != null) {
                                    dialog.show();
                                    dialog.setCanceledOnTouchOutside(false);
                                    ((TextView) dialog.findViewById(R.id.bill_status)).setText("" + Constant.BILL.get(0).getStatusMessage());
                                    ((Button) dialog.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        } else {
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(CONTEXT.getResources().getString(R.string.failed))
                                    .setContentText(CONTEXT.getResources().getString(R.string.no_data))
                                    .show();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                // ERROR shows the server's own message. Any other status, handled by the default
                // case, shows the generic server error string.
                case "ERROR":
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(message)
                            .show();
                    break;
                default:
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.server))
                            .show();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Rebuilds oplist with the placeholder at index 0, then appends only the Constant.OP entries
     * whose provider type equals PROVIDER_TYPE and whose isenabled string is "true". count tracks
     * the next free index, so the list has no gaps. For example, if OP holds three providers of
     * which two are enabled Electricity ones, oplist ends with three items: the placeholder, then
     * those two in OP order.
     */
    public final void loadOperators() {
        try {
            if (Constant.OP != null && Constant.OP.size() > 0) {
                oplist = new ArrayList<>();
                oplist.add(0, new ItemData(respoperator, ""));
                int count = 1;
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidertype().equals(PROVIDER_TYPE) && Constant.OP.get(i).getIsenabled().equals("true")) {
                        oplist.add(count,
                                new ItemData(Constant.OP.get(i).getProvidername(), Constant.OP.get(i).getProvidericon()));
                        count++;
                    }
                }
                // The spinner gets a new adapter only when Constant.OP has entries. In the else
                // branch, oplist holds just the placeholder and the spinner's adapter is left as
                // it was.
                SpinnerAdapter customSpinnerAdapter = new SpinnerAdapter(this, R.id.txt, oplist);
                operator.setAdapter(customSpinnerAdapter);
            } else {
                oplist = new ArrayList<>();
                oplist.add(0, new ItemData(respoperator, ""));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}

/*
 * Lets the user look up a money-transfer customer by number and routes to the next screen based on
 * the server's answer. It also shows the current DMR balance. validateNumber accepts only trimmed
 * input longer than 9 characters. That number is stored in the session and sent through
 * GetCustomersRequest while a blocking progress dialog is shown, and onStatus hides the dialog and
 * picks the next activity by status code. The balance label uses either the separate DMR balance
 * or the user balance depending on a session flag. It is refreshed when onUpdate is called through
 * the static slot AppConfig.BALUPDATELISTENER_MONEY_EKO.
 */
package com.jalvero.ekodmr.ekofragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ekodmr.eko.AddBeneMain;
import com.jalvero.ekodmr.eko.CreateCustomerActivity;
import com.jalvero.ekodmr.ekorequestmanager.GetCustomersRequest;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MoneyEkoFragment extends Fragment implements View.OnClickListener, RequestListener, BalUpdateListener {
    public static final String TAG = MoneyEkoFragment.class.getSimpleName();
    public View view;
    public CoordinatorLayout coordinatorLayout;
    public TextInputLayout inputLayoutCustomer;
    public EditText inputCustomer;
    public TextView dmr, marqueetext, ekomsg;
    public SessionManager session;
    public BalUpdateListener money_balUpdateListener;
    public Common common;
    public RequestListener requestListener;
    public Intent intent;
    /**
     * Made non-cancelable in onCreate so the user cannot dismiss it while a lookup is pending;
     * only hideDialog in onStatus closes it.
     */
    public ProgressDialog pDialog;

    public MoneyEkoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestListener = this;
        money_balUpdateListener =this;
        // Registers itself in a static slot so balance updates can reach this screen. The slot
        // is cleared in onDetach if it still points here.
        AppConfig.BALUPDATELISTENER_MONEY_EKO = this;
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_imek, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator);
        inputLayoutCustomer = (TextInputLayout) view.findViewById(R.id.input_layout_customernumber);
        inputCustomer = (EditText) view.findViewById(R.id.customer_no);
        dmr = (TextView) view.findViewById(R.id.dmr);
        marqueetext = (TextView) view.findViewById(R.id.marqueetext);
        // The notice is stored as HTML and rendered through Html.fromHtml. setSelected(true) lets
        // a marquee-configured TextView start scrolling.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);
        // The flag is compared as the string "true", so any other stored value, including "TRUE",
        // falls back to the user balance. The balance string goes through Double.valueOf, so "250"
        // is displayed as "250.0" after the DMR label and rupee sign.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
        } else {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        }
        ekomsg = (TextView) view.findViewById(R.id.ekomsg);
        // The message banner is shown only when the static message holds text; an empty string
        // hides it entirely.
        if (Constant.EKOMSG.getDisplaymessage().length() > 0) {
            ekomsg.setVisibility(View.VISIBLE);
            ekomsg.setText(Constant.EKOMSG.getDisplaymessage());
        } else {
            ekomsg.setVisibility(View.GONE);
        }
        view.findViewById(R.id.validate).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.validate:
                    try {
                        // After validation, the trimmed number is saved to the session before the
                        // request goes out. The input is then cleared, so a second tap on validate
                        // fails the empty check instead of sending the same lookup twice.
                        if (validateNumber()) {
                            session.setEkocustomerId(inputCustomer.getText().toString().trim());
                            getCustomer(inputCustomer.getText().toString().trim());
                            inputCustomer.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final boolean validateNumber() {
        try {
            // The trimmed length decides the result. "" gets the missing-number error, "987654321"
            // (9 characters) gets the short-number error, and "9876543210" (10 characters) clears
            // the error and passes. Leading and trailing spaces are ignored, but inner characters
            // are not checked.
            if (inputCustomer.getText().toString().trim().length() < 1) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_number));
                requestFocus(inputCustomer);
                return false;
            } else if (inputCustomer.getText().toString().trim().length() <= 9) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_numberp));
                requestFocus(inputCustomer);
                return false;
            } else {
                inputLayoutCustomer.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception while reading the field counts as invalid, so no request is sent.
            return false;
        }
        return true;
    }

    public final void requestFocus(View view) {
        // The keyboard is forced visible only if the field actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void getCustomer(String mobile) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                // The dialog is shown only after the network check passes, so the offline path
                // never leaves a spinner open.
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                jsonParams.put(AppConfig.CUST_ID, mobile);
                jsonParams.put(AppConfig.FORMAT, AppConfig.JSON);

                // The response arrives through onStatus on this fragment, passed in as
                // requestListener.
                GetCustomersRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GET_CUSTOMER, jsonParams);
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
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // Status "463" opens customer creation. "01" opens it too, with the message passed as
            // the customer name (as MoneyActivity does: registering gets a fresh OTP reference).
            // "00" opens AddBeneMain. Anything else shows the message.
            if (status.equals("463")) {
                startActivity(new Intent(getActivity(), CreateCustomerActivity.class));
                // Same slide-in pair as the "00" branch. The "01" branch below uses slide_right
                // for its entry instead.
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("01")) {
                Intent intent = new Intent(getActivity(), CreateCustomerActivity.class);
                intent.putExtra(AppConfig.INTENT_CUSTOMER_NAME, message);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("00")) {
                startActivity(new Intent(getActivity(), AddBeneMain.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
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

    public final void showDialog() {
        // Guarded so repeated calls do not show the same dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        // Guarded so hiding is a no-op when onStatus runs without a visible dialog, as after an
        // offline attempt.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A newer instance's onCreate may already have replaced the slot. Clearing it only when it
        // still equals this keeps that newer registration working.
        if (AppConfig.BALUPDATELISTENER_MONEY_EKO == this) {
            AppConfig.BALUPDATELISTENER_MONEY_EKO = null;
        }
    }


    @Override
    public void onUpdate(SessionManager session, RechargeBean rechargeBean, String type, String message) {
        try {
            if (session != null && rechargeBean != null) {
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
                } else {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                }
            } else {
                if (this.session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getDMRBAL()).toString());
                } else {
                    dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(this.session.getUSER_BALANCE()).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}

/*
 * Lets the user enter a customer number, checks it locally, then sends it to the validate endpoint
 * and routes the reply to a registration screen, a beneficiary screen or a warning dialog.
 * onCreateView fills the balance label and the notice texts, and it may start a one-off wallet
 * balance fetch. Both requests report back through onStatus, which tells the balance reply and the
 * validation reply apart by their status strings. The fragment also registers itself in a static
 * slot, so onUpdate can refresh the balance label when the balance changes outside this screen.
 */
package com.jalvero.spdmr.dmrfragments;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.spdmr.sprequestdmr.DMRBalanceRequest;
import com.jalvero.spdmr.sprequestdmr.SPValidateCustomerRequest;
import com.jalvero.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity;
import com.jalvero.spdmr.sptransfer.SPCustomerRegisterActivity;
import com.jalvero.spdmr.utils.SPConstant;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MoneySPaisaFragment extends Fragment implements View.OnClickListener, RequestListener, BalUpdateListener {
    public static final String TAG = MoneySPaisaFragment.class.getSimpleName();
    public TextView marqueetext,dmr,spmsg;
    public EditText inputCustomer;
    public Intent intent;
    public ProgressDialog pDialog;
    public Common common;
    public TextInputLayout inputLayoutCustomer;
    public SessionManager session;
    public View view;
    public RequestListener requestListener;
    public BalUpdateListener money_balUpdateListener;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request classes are handed this reference and answer through onStatus below.
        requestListener = this;
        money_balUpdateListener = this;
        // Publishes this instance in a static slot so balance updates from elsewhere reach
        // onUpdate; onDetach clears the slot so the fragment is not kept after it is gone.
        AppConfig.BALUPDATELISTENER_MONEY = this;
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        pDialog = new ProgressDialog(getActivity());
        // The progress dialog cannot be dismissed by the user, so only hideDialog in onStatus
        // closes it once a validate request has started.
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_onemoney, container, false);

        coordinatorLayout = view.findViewById(R.id.coordinator);
        inputLayoutCustomer = view.findViewById(R.id.input_layout_customernumber);
        inputCustomer = view.findViewById(R.id.customer_no);
        dmr = (TextView) view.findViewById(R.id.dmr);
        marqueetext = (TextView) view.findViewById(R.id.marqueetext);
        // The notice is shown as HTML and selected, so the marquee starts scrolling.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);
        // With separate balances on, the label shows the stored DMR wallet balance, otherwise the
        // main user balance. Double formatting turns "1500" into "1500.0", so the label reads "DMR
        // ₹ 1500.0".
        if(session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr.setText("DMR \u20b9 " + Double.valueOf(session.getDMRBAL()).toString());
        }else{
            dmr.setText("DMR \u20b9 " + Double.valueOf(session.getUSER_BALANCE()).toString());
        }
        // The DMR wallet balance is fetched once ("DMR" clears DMRBAL_LOAD) where it is shown on its own.
        if (AppConfig.DMRBAL_LOAD && session.getPrefEnableSeparatedmrbalance().equals("true") && CommonsObjects.networkCheck.checkNow(getActivity())) {
            Map<String, String> opt = new HashMap<String, String>();
            opt.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            opt.put(AppConfig.FORMAT, AppConfig.JSON);
            DMRBalanceRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GETBALANCE_URL, opt);
        }

        spmsg=(TextView)view.findViewById(R.id.spmsg);
        // The SP message line is shown only when its text is non-empty, and it is removed from the
        // layout otherwise.
        if(SPConstant.SPMSG.getDisplaymessage().length()>0) {
            spmsg.setVisibility(View.VISIBLE);
            spmsg.setText(SPConstant.SPMSG.getDisplaymessage());
        }
        else{
            spmsg.setVisibility(View.GONE);
        }

        view.findViewById(R.id.validate).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {

                // Only the validate button is wired to this listener, so every other id falls
                // through to the default case.
                case R.id.validate:
                    try {
                        if (validateNumber()) {
                            // The trimmed number is saved to the session before the request is
                            // sent, so later screens can read it. The field is cleared once the
                            // request has been handed off.
                            session.setCustomerNumber(inputCustomer.getText().toString().trim());
                            validate(inputCustomer.getText().toString().trim());
                            inputCustomer.setText("");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns true only when the trimmed input has at least 10 characters. For example,
     * "987654321" (9 characters) gets the short-number error and "9876543210" passes. Empty input
     * gets its own error message instead. Trimming drops only outer spaces, so inner spaces still
     * count toward the length. On success the error line is turned off, and any exception is
     * logged and treated as invalid.
     */
    public final boolean validateNumber() {

        try {

            if (inputCustomer.getText().toString().trim().length() < 1 || inputCustomer.getText().toString().trim().equals("")) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_number));
                requestFocus(inputCustomer);
                return false;
            } else {
                if (inputCustomer.getText().toString().trim().length() <= 9) {
                    inputLayoutCustomer.setError(getString(R.string.err_msg_cust_numberp));
                    requestFocus(inputCustomer);
                    return false;
                }
            }
            inputLayoutCustomer.setErrorEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }


    /**
     * The soft keyboard is forced open only if the view actually took focus.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Does nothing beyond a warning dialog when there is no network. Otherwise it shows the
     * progress dialog and posts the validate request, whose reply arrives in onStatus.
     */
    public final void validate(String customer_number) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> opt = new HashMap<String, String>();
                opt.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The session value is "d" followed by the current time in milliseconds, so each
                // request carries a new value.
                opt.put(AppConfig.SESSION, "d" + System.currentTimeMillis());
                opt.put(AppConfig.NUMBER, customer_number);
                opt.put(AppConfig.FORMAT, AppConfig.JSON);
                SPValidateCustomerRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.VALIDATE_URL, opt);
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
     * Receives the replies to both requests. The progress dialog is hidden first so it never stays
     * on top of a new screen or an alert. "DMR" marks the balance reply, "23" opens customer
     * registration and "0" opens the beneficiary tabs. "ERROR" shows the server's message, and any
     * other status shows the generic server error text.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();

            if (status.equals("DMR")) {
                // Clearing the flag stops onCreateView from fetching the balance again when the
                // view is rebuilt.
                AppConfig.DMRBAL_LOAD = false;
                dmr.setText("DMR \u20b9 " + Double.valueOf(session.getDMRBAL()).toString());
            } else if (status.equals("23")) {
                startActivity(new Intent(getActivity(), SPCustomerRegisterActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("0")) {
                startActivity(new Intent(getActivity(), SPAddBeneAndBeneDataTabsActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Both helpers check isShowing, so repeated calls do not show or dismiss the dialog twice.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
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
        if (AppConfig.BALUPDATELISTENER_MONEY == this) {
            AppConfig.BALUPDATELISTENER_MONEY = null;
        }
    }

    /**
     * Uses the session passed in only when both it and the bean are non-null, and otherwise falls
     * back to this fragment's own session. Either way the label follows the same separate-balance
     * rule as onCreateView. A non-numeric balance throws inside the try and is only logged, which
     * leaves the old label text in place.
     */
    @Override
    public void onUpdate(SessionManager session, RechargeBean bean, String accountno, String message) {

        try {
            if (session != null && bean != null) {
                if(session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    dmr.setText("DMR \u20b9 " + Double.valueOf(session.getDMRBAL()).toString());
                }else{
                    dmr.setText("DMR \u20b9 " + Double.valueOf(session.getUSER_BALANCE()).toString());
                }
            }else{
                if (this.session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    dmr.setText("DMR \u20b9 " + Double.valueOf(this.session.getDMRBAL()).toString());
                } else {
                    dmr.setText("DMR \u20b9 " + Double.valueOf(this.session.getUSER_BALANCE()).toString());
                }
            }

            // Sets up the shared image loader with a default configuration the first time it is
            // needed. Later calls find it already set up and skip this.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (imageLoader.isInited() == false) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}

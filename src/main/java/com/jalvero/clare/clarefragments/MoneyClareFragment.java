/*
 * Takes a customer number, checks that it has at least ten characters after trimming, stores it in
 * the session and requests that customer's beneficiaries, opening MoneyIconTextTabsActivity when
 * the reply type is "BENE". When the view is built it shows the session notice as a marquee, the
 * balance line and an optional message from Constant.CLAREMSG, then sends a bank IFSC list
 * request. Both requests report back through onStatus, with this fragment as the RequestListener.
 * From onCreate until onDetach the fragment is registered in
 * AppConfig.BALUPDATELISTENER_MONEY_CLARE, so onUpdate can refresh the balance text.
 */
package com.jalvero.clare.clarefragments;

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
import com.jalvero.clare.clareactivity.MoneyIconTextTabsActivity;
import com.jalvero.clare.clareimps.BeneficiariesListRequest;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.spdmr.sprequestdmr.BankIFSCListRequest;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MoneyClareFragment extends Fragment implements View.OnClickListener,RequestListener,
        BalUpdateListener {
    public static final String TAG = MoneyClareFragment.class.getSimpleName();
    /**
     * Built in onCreate and made non-cancelable, so a back press cannot close it while the
     * beneficiaries request is pending; hideDialog, which onStatus calls first, closes it.
     */
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Intent intent;
    public SessionManager session;
    public TextInputLayout inputLayoutCustomer;
    public EditText inputCustomer;
    public BalUpdateListener money_balUpdateListener;
    public Common common;
    public TextView dmr;
    public View view;
    public RequestListener requestListener;
    public TextView marqueetext;
    public TextView claremsg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestListener = this;
        money_balUpdateListener= this;
        // A static reference makes this instance reachable from code outside the fragment;
        // onDetach clears it again.
        AppConfig.BALUPDATELISTENER_MONEY_CLARE=this;
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_claremoney, container, false);

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator);
        inputLayoutCustomer = (TextInputLayout) view.findViewById(R.id.input_layout_customernumber);
        inputCustomer = (EditText) view.findViewById(R.id.customer_no);

        marqueetext = (TextView) view.findViewById(R.id.marqueetext);
        // Html.fromHtml renders any markup in the notice; the selection on the next line is what
        // lets a marquee-style TextView scroll.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        dmr = (TextView) view.findViewById(R.id.dmr);
        // The session flag is compared as the string "true"; when it matches, the separate DMR
        // balance is shown, otherwise the main user balance. Going through Double turns a stored
        // "100" into "100.0".
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
        } else {
            dmr.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

        }
        claremsg = (TextView) view.findViewById(R.id.claremsg);
        // The message view is shown only for a non-empty message; otherwise it is removed from
        // layout with GONE.
        if(Constant.CLAREMSG.getDisplaymessage().length()>0){
            claremsg.setVisibility(View.VISIBLE);
            claremsg.setText(Constant.CLAREMSG.getDisplaymessage());
        }else{
            claremsg.setVisibility(View.GONE);
        }

        // Sent on every view creation without showing the progress dialog; its result still passes
        // through onStatus, where the guarded hideDialog is harmless.
        getbankIFSC();
        View validator = view.findViewById(R.id.validate);

        validator.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the validate button is wired to this listener, so other ids fall through and do
            // nothing.
            switch (v.getId()) {
                case R.id.validate:
                    try {

                        if (!validateNumber()) {
                            return;
                        }
                        else{
                            // The trimmed number is saved before the request so the session holds
                            // it when the "BENE" reply opens the next screen.
                            session.setCustomerNumber(inputCustomer.getText().toString().trim());
                            getBeneficiaries(inputCustomer.getText().toString().trim());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns true only for a trimmed input of ten or more characters. Empty input gets the first
     * error text; one to nine characters, such as "987654321", get the second; "9876543210" passes
     * and clears the error. Characters are not checked for digits, and any exception counts as a
     * failure.
     */
    public final boolean validateNumber() {
        try {
            if (inputCustomer.getText().toString().trim().length() < 1) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_number));
                requestFocus(inputCustomer);
                return false;
            }else if (inputCustomer.getText().toString().trim().length() <= 9) {
                inputLayoutCustomer.setError(getString(R.string.err_msg_cust_numberp));
                requestFocus(inputCustomer);
                return false;
            } else {
                inputLayoutCustomer.setErrorEnabled(false);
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
     * The soft keyboard is forced visible only when the view actually accepted focus.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the API token and format only. When the network check fails, a warning dialog appears
     * and no request is made. Exceptions are recorded in Crashlytics.
     */
    public void getbankIFSC() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {

                Map<String, String> loginurl = new HashMap<>();
                loginurl.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                loginurl.put(AppConfig.FORMAT, AppConfig.JSON);

                BankIFSCListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GETBANK_IFSC_URL, loginurl);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    /**
     * The progress dialog is shown before the request, with the customer number sent as the
     * TRANSFERER parameter. When offline, only the warning dialog appears and the progress dialog
     * is never shown.
     */
    public final void getBeneficiaries(final String customerId) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> loginurl = new HashMap<>();
                loginurl.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                loginurl.put(AppConfig.TRANSFERER, customerId);
                loginurl.put(AppConfig.FORMAT, AppConfig.JSON);
                BeneficiariesListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.GETBEN_URL, loginurl);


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
     * Dispatches on the reply type after closing the progress dialog. "DMR" clears
     * AppConfig.BAL_LOAD and shows the DMR balance without the DMR label prefix used elsewhere.
     * "BENE" opens the tabs screen with a slide animation and clears the input. "ERROR" shows the
     * server's message. Any other type shows the generic server error.
     */
    @Override
    public void onStatus(String type, String Message) {
        try {
            hideDialog();
            if (type.equals("DMR")) {
                AppConfig.BAL_LOAD=false;
                dmr.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
            } else if (type.equals("BENE")) {
                startActivity(new Intent(getActivity(), MoneyIconTextTabsActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                inputCustomer.setText("");
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)

                        .setTitleText(getString(R.string.oops))
                        .setContentText(Message)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guards make repeated show or hide calls harmless.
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
        // The static slot is cleared only if it still points here, so a newer instance's
        // registration is not wiped out.
        if (AppConfig.BALUPDATELISTENER_MONEY_CLARE == this) {
            AppConfig.BALUPDATELISTENER_MONEY_CLARE = null;
        }
    }

    /**
     * Uses the session passed in when both it and rechargeBean are non-null; otherwise it falls
     * back to the fragment's own session. Either way it applies the same separate-balance rule as
     * onCreateView.
     */
    @Override
    public void onUpdate(SessionManager session, RechargeBean rechargeBean, String status, String message) {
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
            // Instantiate Image Loader
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The shared ImageLoader is set up with the default configuration only once; later
            // calls skip the init.
            if (!imageLoader.isInited()) {
                ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(getActivity());
                imageLoader.init(configuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}

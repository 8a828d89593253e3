/*
 * Re-submits a money transfer to a beneficiary picked from the shared Constant.BENEFICIARIES list,
 * with the amount and a transfer reference taken from the launching intent. onCreate fills the
 * amount field and, through loadBene, a spinner whose first entry is a placeholder. Picking an
 * entry copies that beneficiary's code, nickname, account number and IFSC into fields and labels.
 * The retransfer button runs validateBenef and validateAmount and asks for confirmation before
 * reTrans posts the request with this activity as listener. onStatus hides progress and then
 * either refreshes the two AppConfig balance listeners or, for RETRANS, calls userLogin and shows
 * the message.
 */
package com.jalvero.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.spdmr.sprequestdmr.ReTransferRequest;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SPReTransferActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = SPReTransferActivity.class.getSimpleName();
    public static long BACK_PRESS;

    public Context CONTEXT;
    public EditText inputAmt;
    public TextInputLayout inputLayoutAmount;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public TextView name, no, ac_name, ac_no, ac_ifsc;
    public Spinner benef;
    /**
     * Details of the selected beneficiary, empty until a spinner pick; amt defaults to "0" unless
     * the intent carries an amount.
     */
    public String acname = "", acno = "", ifsc = "", amt = "0";
    public ArrayList<String> beneflist;
    /**
     * Placeholder label at index 0 of the spinner; a selection equal to it means no beneficiary is
     * chosen.
     */
    public String respoperator = "Select Beneficiary";
    /**
     * Starts empty rather than equal to the placeholder, so validateBenef passes before any
     * selection callback; the bencode null check in onClick then blocks the transfer.
     */
    public String selectbenef = "";
    /**
     * Null until a spinner selection matches a beneficiary, and reset to an empty string when the
     * placeholder is chosen.
     */
    public String bencode;
    /**
     * Transfer reference from the intent, sent as TRANSREFID by reTrans.
     */
    public String aid;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    /**
     * Both come from static AppConfig slots and may be null, so every call in onStatus checks for
     * null first.
     */
    public BalUpdateListener custom_balUpdateListener;
    public BalUpdateListener money_balUpdateListener;
    public SessionManager session;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_retransfer);
        CONTEXT =this;
        requestListener = this;
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        money_balUpdateListener = AppConfig.BALUPDATELISTENER_MONEY;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputLayoutAmount = (TextInputLayout) findViewById(R.id.input_layout_amount);
        inputAmt = (EditText) findViewById(R.id.input_amt);
        // Disables long-press on the amount field, so its long-press text menu does not open.
        inputAmt.setLongClickable(false);

        name = (TextView) findViewById(R.id.name);
        ac_name = (TextView) findViewById(R.id.acname);
        ac_no = (TextView) findViewById(R.id.acno);
        ac_ifsc = (TextView) findViewById(R.id.ifsc);



        // The labels show only their prefixes at first because the account fields are still empty
        // strings.
        name.setText("Paying to \n" + acname);
        ac_name.setText("A/C Name : " + acname);
        ac_no.setText("A/C Number : " + acno);
        ac_ifsc.setText("IFSC Code : " + ifsc);

        try {
            Bundle bundle = getIntent().getExtras();

            // If extras exist without an amount entry, Bundle.get returns null and replaces the
            // "0" default.
            if (bundle != null) {
                aid = (String) bundle.get(AppConfig.INTENT_AGENT);
                amt = (String) bundle.get(AppConfig.INTENT_AMT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Pre-fills the amount from the intent; the user may edit it before confirming.
        inputAmt.setText(amt);

        benef = (Spinner) findViewById(R.id.select_paymentbenf);
        // loadBene copes with a null or empty beneficiary list by offering only the placeholder.
        loadBene();

        benef.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // The spinner shows nicknames, so the beneficiary is found by comparing
                    // nicknames in the shared list.
                    selectbenef = benef.getSelectedItem().toString();

                    if (beneflist != null && Constant.BENEFICIARIES != null && Constant.BENEFICIARIES.size() > 0) {
                        // The loop does not break, so if two beneficiaries share a nickname the
                        // last one's code and account details win; with no match, the previous
                        // values stay.
                        for (int i = 0; i < Constant.BENEFICIARIES.size(); i++) {
                            if (Constant.BENEFICIARIES.get(i).getAcnickname().equals(selectbenef)) {
                                bencode = Constant.BENEFICIARIES.get(i).getBenecode();
                                acname = Constant.BENEFICIARIES.get(i).getAcnickname();
                                acno = Constant.BENEFICIARIES.get(i).getAcnumber();
                                ifsc = Constant.BENEFICIARIES.get(i).getAcifsc();
                            }
                        }
                    }

                    // Choosing the placeholder clears every detail, which makes bencode an empty
                    // string rather than null; onClick's null check would let that through, so
                    // validateBenef is what stops it.
                    if (selectbenef.equals(respoperator)) {
                        bencode = "";
                        acname = "";
                        acno = "";
                        ifsc = "";
                    }

                    // Labels are refreshed on every selection; for the placeholder they fall back
                    // to bare prefixes.
                    name.setText("Paying to \n" + acname);
                    ac_name.setText("A/C Name : " + acname);
                    ac_no.setText("A/C Number : " + acno);
                    ac_ifsc.setText("IFSC Code : " + ifsc);

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        findViewById(R.id.btn_retransfer).setOnClickListener(this);


    }
    public final boolean validateBenef() {
        try {
            // Only the placeholder is rejected; an empty selectbenef passes.
            if (selectbenef.equals(respoperator)) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_benefnick))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    public final boolean validateAmount() {
        // Only checks that the trimmed text is non-empty: " " fails, while "0" or non-numeric text
        // passes through to the request.
        if (inputAmt.getText().toString().trim().length() < 1) {
            inputLayoutAmount.setError(getString(R.string.err_amt));
            requestFocus(inputAmt);
            return false;
        } else {
            inputLayoutAmount.setErrorEnabled(false);
        }
        return true;
    }
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    @Override
    public void onClick(final View v) {
        try {

            switch (v.getId()) {
                case R.id.btn_retransfer:
                        try {
                            // The beneficiary check runs first; if it fails, validateAmount is not
                            // evaluated, so the amount error is not shown in the same attempt.
                            if (validateBenef() && validateAmount()) {
                                // Does nothing when no spinner selection has set bencode yet.
                                if(bencode!=null) {

                                    // The dialog's title is the account number and its body the
                                    // name, number and trimmed amount; nothing is sent unless
                                    // confirm is pressed.
                                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText(acno)
                                            .setContentText(acname + "( " + acno + " )" + AppConfig.BR + " Amount " + inputAmt.getText().toString().trim())
                                            .setCancelText(CONTEXT.getString(R.string.cancel))
                                            .setConfirmText(CONTEXT.getString(R.string.confirm))
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();

                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();

                                                    // Reads the amount field again when confirm is
                                                    // pressed; the customer number comes from the
                                                    // session and the transfer reference from the
                                                    // intent's aid.
                                                    reTrans(session.getPrefCustomer(), bencode, aid, inputAmt.getText().toString().trim(), ifsc);

                                                }
                                            })
                                            .show();

                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reTrans(final String customerno, final String benecode,final String transrefid, final String amt, final String ifsc) {
        try {
            // Offline, a warning is shown instead of the request and no progress dialog appears.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN,session.getUSER_API_TOKEN());
                // A fresh value on every call: the letter d plus the current epoch milliseconds,
                // so 12345 gives "d12345".
                params.put(AppConfig.SESSION,"d"+ System.currentTimeMillis());
                params.put(AppConfig.NUMBER, customerno);
                params.put(AppConfig.BENECODE, benecode);
                params.put(AppConfig.TRANSREFID, transrefid);
                params.put(AppConfig.AMOUNT, amt);
                params.put(AppConfig.BENEIFSC, ifsc);
                params.put(AppConfig.FORMAT,AppConfig.JSON);
                ReTransferRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.REINITIALIZE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Runs a token check with the stored user name and an empty parameter map, passing this
     * activity as listener, without showing the progress dialog.
     */
    public final void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> param = new HashMap<>();
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, param);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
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
            // SUCCESS only refreshes the two balance listeners and shows no dialog.
            if (status.equals("SUCCESS")) {
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                if (money_balUpdateListener != null)
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
            }
            else if (status.equals("RETRANS")) {
                // RETRANS starts userLogin, then shows the message as the transaction ID; the
                // balance listeners are not called in this branch.
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText("IMPS Transaction ID"+AppConfig.BR+message)
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        }).show();

            } else if (status.equals("ERROR")) {
                // ERROR and every other status show the server message, then refresh the balance
                // listeners the same way SUCCESS does.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                if (money_balUpdateListener != null)
                    money_balUpdateListener.onUpdate(session, null, "1", "2");

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();

                if (custom_balUpdateListener != null)
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                if (money_balUpdateListener != null)
                    money_balUpdateListener.onUpdate(session, null, "1", "2");
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The isShowing guards keep repeated show or dismiss calls from acting twice.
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
    public void onBackPressed() {
        // Back finishes this activity directly.
        finish();
    }

    public final void loadBene() {
        try {
            ArrayAdapter<String> spinnerCountShoesArrayAdapter;

            // The list is rebuilt on each call with the placeholder first and the nicknames after
            // it in list order; two beneficiaries with nicknames A and B give [placeholder, A, B].
            if (Constant.BENEFICIARIES != null && Constant.BENEFICIARIES.size() > 0) {
                beneflist = new ArrayList<String>();
                beneflist.add(0, respoperator);
                // j always equals i + 1, the position just after the placeholder.
                int j = 1;
                for (int i = 0; i < Constant.BENEFICIARIES.size(); i++) {
                    beneflist.add(j, Constant.BENEFICIARIES.get(i).getAcnickname());
                    j++;
                }

                spinnerCountShoesArrayAdapter = new ArrayAdapter<String>(
                        CONTEXT, android.R.layout.simple_list_item_single_choice, beneflist);


                spinnerCountShoesArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                benef.setAdapter(spinnerCountShoesArrayAdapter);
            } else {
                beneflist = new ArrayList<String>();
                beneflist.add(0, respoperator);

                spinnerCountShoesArrayAdapter = new ArrayAdapter<String>(
                        CONTEXT, android.R.layout.simple_list_item_single_choice, beneflist);

                spinnerCountShoesArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                benef.setAdapter(spinnerCountShoesArrayAdapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


}

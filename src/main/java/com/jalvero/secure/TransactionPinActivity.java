/*
 * Collects a transaction PIN on a ten-key pad and sends it, together with the payment details
 * carried by the launching intent, to the recharge endpoint. onCreate copies the intent extras
 * into static fields and shows the operator icon and text. Each digit key feeds PinPFCodeView, and
 * once the code reaches four characters showMain chooses which fields to send and onRechargeCall
 * builds the request. RechargeRequest reports back through onRecharge on this same activity, which
 * hides the progress dialog, shows the outcome and closes the screen.
 */
package com.jalvero.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.infinum.goldfinger.Goldfinger;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RechargeListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.RechargeRequest;
import com.jalvero.utils.ImageUtil;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionPinActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener {
    public View mDeleteButton;
    public TextView title_text_view;
    public PinPFCodeView mCodeView;
    public static final String TAG = TransactionPinActivity.class.getSimpleName();
    public Context CONTEXT;
    public Goldfinger goldfinger;
    public SessionManager session;
    public RechargeListener rechargeListener;
    public ProgressDialog pDialog;
    /**
     * The request fields are static, so every instance of this activity shares them and they keep
     * their last values after it closes. onCreate replaces each one with its intent extra, or with
     * null when that extra is missing; until then each holds its initial string.
     */
    public static String TYPE = "type";
    public static String MN = "mn";
    public static String OPCODE = "op";
    public static String AMT = "amt";
    public static String CUSTMN = "custmn";
    public static String FIELD1 = "field1";
    public static String FIELD2 = "field2";
    public static String FIELD3 = "field3";
    public static String FIELD4 = "field4";
    public static String FIELD5 = "field5";
    public static String FIELD6 = "field6";
    public static String FIELD7 = "field7";
    public static String FIELD8 = "field8";
    public static String FIELD9 = "field9";
    public static String FIELD10 = "field10";
    /**
     * Starts empty and is sent unchanged as the bill-data parameter unless an extra supplies a
     * value.
     */
    public static String VIEWBILLDATA_JSON = "";
    public static String TEXT = "text";

    public ImageView op_logo;
    public TextView rech_text;
    /**
     * Unlike the request fields, this is per instance; a null value skips loading the logo.
     */
    public String OPICON = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pin);
        CONTEXT = this;
        rechargeListener = this;
        // The dialog cannot be cancelled, so back cannot dismiss it while a request is pending;
        // only hideDialog in onRecharge removes it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        session = new SessionManager(getApplicationContext());
        // Getting reference to views
        op_logo = findViewById(R.id.op_logo);
        rech_text = findViewById(R.id.rech_text);
        mCodeView = findViewById(R.id.code_view);
        initKeyViews();
        title_text_view = findViewById(R.id.title_text_view);
        title_text_view.setText(getString(R.string.lock_screen_title_pin));
        mDeleteButton = findViewById(R.id.button_delete);
        mDeleteButton.setOnClickListener(mOnDeleteButtonClickListener);
        mDeleteButton.setOnLongClickListener(mOnDeleteButtonOnLongClickListener);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Every extra is read with a String cast. An extra of another type throws, and the
                // catch below swallows the exception, leaving the later fields at their earlier
                // values and the label unset.
                TYPE = (String) bundle.get(AppConfig.TYPE);
                MN = (String) bundle.get(AppConfig.MN);
                OPCODE = (String) bundle.get(AppConfig.OP);
                AMT = (String) bundle.get(AppConfig.AMT);
                CUSTMN = (String) bundle.get(AppConfig.CUSTMN);
                FIELD1 = (String) bundle.get(AppConfig.FIELD1);
                FIELD2 = (String) bundle.get(AppConfig.FIELD2);
                FIELD3 = (String) bundle.get(AppConfig.FIELD3);
                FIELD4 = (String) bundle.get(AppConfig.FIELD4);
                FIELD5 = (String) bundle.get(AppConfig.FIELD5);
                FIELD6 = (String) bundle.get(AppConfig.FIELD6);
                FIELD7 = (String) bundle.get(AppConfig.FIELD7);
                FIELD8 = (String) bundle.get(AppConfig.FIELD8);
                FIELD9 = (String) bundle.get(AppConfig.FIELD9);
                FIELD10 = (String) bundle.get(AppConfig.FIELD10);
                VIEWBILLDATA_JSON = (String) bundle.get(AppConfig.VIEWBILLDATA);
                OPICON = (String) bundle.get(AppConfig.OPICON);
                TEXT = (String) bundle.get(AppConfig.TEXT);
                // The logo loads only for a non-null icon, but the label is set to TEXT even when
                // TEXT is null.
                if (!(OPICON == null)) {ImageUtil.displayImage(op_logo, OPICON, null);}
                rech_text.setText(TEXT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * All ten digit buttons share one listener, which reads the digit from the button's own text,
     * so each button's label is the value it enters.
     */
    public final void initKeyViews() {
        findViewById(R.id.button_0).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_1).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_2).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_3).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_4).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_5).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_6).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_7).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_8).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_9).setOnClickListener(mOnKeyClickListener);
    }

    public final View.OnClickListener mOnKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only TextView keys carry a digit, and labels longer than one character are ignored,
            // so each press appends exactly one character.
            if (view instanceof TextView) {
                String input = ((TextView) view).getText().toString();
                if (input.length() != 1) {
                    return;
                }
                // input returns the new code length, which decides whether the delete button is
                // shown.
                int codeLength = mCodeView.input(input);
                configureRightButton(codeLength);
            }
            // A complete PIN submits the transaction
            if (mCodeView.getCode().length() > 3) {
                // This check runs on every key press, so pressing another key while the code
                // already holds four or more characters calls showMain again and can send another
                // request.
                showMain();
            }

        }
    };
    public final View.OnClickListener mOnDeleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // delete returns the remaining length; at zero the delete button is hidden again.
            int codeLength = mCodeView.delete();
            configureRightButton(codeLength);
        }
    };
    public final View.OnLongClickListener mOnDeleteButtonOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // A long press wipes the whole code, and passing 0 hides the delete button.
            mCodeView.clearCode();
            configureRightButton(0);
            return true;
        }
    };


    /**
     * Hides the delete button for a length of zero or less and shows and enables it for any
     * positive length. For example, 1 makes it visible and enabled, while 0 sets it to GONE so it
     * takes no layout space.
     */
    public final void configureRightButton(int codeLength) {
        try {

            if (codeLength > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
            }
            if (codeLength > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
                mDeleteButton.setEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the clicked view's id and takes no further action; an exception is logged to
     * Crashlytics under the tag.
     */
    @Override
    public void onClick(View view) {
        try {
            view.getId();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Prepaid, DTH and DTHCONNS send only the number, amount, operator, FIELD1 and FIELD2, with
     * CUSTMN and FIELD3 to FIELD10 blank. Any other TYPE sends every field from the intent. A null
     * TYPE throws on equals and is only recorded, so no request is made.
     */
    public final void showMain() {
        try {
            if (TYPE.equals(AppConfig.Prepaid)) {
                onRechargeCall(MN, AMT, OPCODE, "",FIELD1,FIELD2, "", "", "", "", "", "", "", "");
            } else if (TYPE.equals(AppConfig.DTH)) {
                onRechargeCall(MN, AMT, OPCODE, "",FIELD1,FIELD2, "", "", "", "", "", "", "", "");
            }else if (TYPE.equals(AppConfig.DTHCONNS)) {
                onRechargeCall(MN, AMT, OPCODE, "",FIELD1,FIELD2, "", "", "", "", "", "", "", "");
            } else {
                onRechargeCall(MN, AMT, OPCODE, CUSTMN,FIELD1 ,FIELD2 ,FIELD3 ,FIELD4 ,FIELD5 ,FIELD6 ,FIELD7 ,FIELD8 ,FIELD9 ,FIELD10 );
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * The parameters shadow the static fields of the same names, so the map carries exactly what
     * showMain passed. When the network check fails, only a warning appears: no progress dialog is
     * shown and no request is sent.
     */
    public final void onRechargeCall(String MN, String AMT, String OPCODE, String CUSTMN,String FIELD1 ,String FIELD2 ,String FIELD3 ,String FIELD4 ,String FIELD5 ,String FIELD6,String FIELD7 ,String FIELD8 ,String FIELD9 ,String FIELD10) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // The progress dialog stays up until onRecharge hides it.
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, MN);
                params.put(AppConfig.OP, OPCODE);
                params.put(AppConfig.AMT, AMT);
                params.put(AppConfig.CUSTMN, CUSTMN);
                params.put(AppConfig.FIELD1, FIELD1);
                params.put(AppConfig.FIELD2, FIELD2);
                params.put(AppConfig.FIELD3, FIELD3);
                params.put(AppConfig.FIELD4, FIELD4);
                params.put(AppConfig.FIELD5, FIELD5);
                params.put(AppConfig.FIELD6, FIELD6);
                params.put(AppConfig.FIELD7, FIELD7);
                params.put(AppConfig.FIELD8, FIELD8);
                params.put(AppConfig.FIELD9, FIELD9);
                params.put(AppConfig.FIELD10, FIELD10);
                // The request id joins the session token and the current milliseconds. For
                // example, token "T" at millisecond 12345 gives "T_12345".
                params.put(AppConfig.REQID, session.getUSER_API_TOKEN()+"_"+System.currentTimeMillis());
                // The PIN is read from the code view at send time, so it holds every character
                // entered so far.
                params.put(AppConfig.PIN, mCodeView.getCode());
                params.put(AppConfig.VIEWBILLDATA, VIEWBILLDATA_JSON);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // rechargeListener is this activity, so the server's reply arrives in onRecharge
                // below.
                RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRecharge(String result, String message, RechargeBean rechargeBean) {
        try {
            hideDialog();
            if (result.equals("RECHARGE") && rechargeBean != null) {
                // Blanks the static number, amount and operator once a recharge reply arrives;
                // TYPE, CUSTMN and the numbered fields keep their values.
                MN = "";
                AMT = "";
                OPCODE = "";
                // Statuses are compared case-sensitively. A null status throws into the catch, so
                // no result dialog appears, although the progress dialog is already hidden.
                if (rechargeBean.getStatus().equals("SUCCESS")) {

                    // SUCCESS, PENDING and FAILED each store the balance returned with the reply.
                    session.setBalance(rechargeBean.getBalance());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setBalance(rechargeBean.getBalance());
                    // PENDING is shown in the same success style as SUCCESS.
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setBalance(rechargeBean.getBalance());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                } else {

                    // Any other status is shown as an error and leaves the stored balance
                    // unchanged.
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                }

                // When an MPIN handler is registered, PinAuth runs with the session and blank
                // values after every recharge reply, whatever its status.
                if (AppConfig.MPIN != null){
                    AppConfig.MPIN.PinAuth(session,"","",null);
                }
                // Close the screen automatically after ten seconds
                CountDownTimer countDownTimer = new CountDownTimer(10000L, 1000L) {
                    public void onTick(long millisUntilFinished) {
                    }
                    public void onFinish() {
                        finish();
                    }
                }.start();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                finish();
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Guards against showing the same dialog twice when onRechargeCall runs again.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only a visible dialog, so a call when none is shown does nothing.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}

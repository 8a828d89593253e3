/*
 * Screen that sends one money transfer to a single beneficiary whose details arrive as intent
 * extras. On creation it shows the beneficiary from the extras and the sender from the session,
 * sends a keep-alive for the session, and wires the mode radio buttons, the amount watcher and the
 * transfer button. A tap on transfer validates the amount against the minimum, the maximum and the
 * sender's monthly limit, asks for confirmation, then sends the amount, the joined beneficiary
 * code and ack number, and the chosen mode. The transfer reply arrives in onRecharge. Keep-alive,
 * login-verify and registration-query replies all arrive in onStatus, which either refreshes the
 * sender text or notifies the balance listeners.
 */
package com.jalvero.rbldmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RechargeListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.RechargeBean;
import com.jalvero.rbldmr.rblrequestmanager.RBLAutoQueryRegistrationRequest;
import com.jalvero.rbldmr.rblrequestmanager.RBLKeepAliveRequest;
import com.jalvero.rbldmr.rblrequestmanager.RBLTransferRequest;
import com.jalvero.rbldmr.utils.RBLConstant;
import com.jalvero.requestmanager.LoginRequest;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements both listener interfaces so it can hand itself to the request classes:
 * RechargeListener replies land in onRecharge and RequestListener replies land in onStatus.
 */
public class RBLTransferActivity extends AppCompatActivity implements View.OnClickListener,RequestListener,RechargeListener {
    public static final String TAG = RBLTransferActivity.class.getSimpleName();
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Set to this activity in onCreate; the back handlers cast it to Activity so they can finish
     * it.
     */
    public Context CONTEXT;
    public ProgressDialog pDialog;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public static long BACK_PRESS;
    public Snackbar snackbar;
    public Toolbar toolbar;
    public TextView back;
    /**
     * Both listener fields hold this activity. They are passed to the request singletons as
     * callback targets.
     */
    public RechargeListener rechargeListener;
    public RequestListener requestListener;
    /**
     * Sent as FIELD2 of the transfer. It stays "IMPS" until the NEFT button is checked.
     */
    public String impstype = "IMPS";
    /**
     * Compared with the gender stored in the session; only an exact match swaps in the woman icon.
     */
    public String GENDER="FEMALE";
    public String acname,acno,ifsc;
    public TextView sendername,limit,errorinputAmt,no,bankname,ac_name,ac_ifsc,ac_no;
    public EditText inputAmt;
    public RadioGroup radioGroup;
    public RadioButton imps,neft;
    /**
     * Built when the dialog is confirmed, e.g. bencode "B12" and orgackno "7788" give "B12_7788".
     */
    public String field1="";
    /**
     * Filled from the intent extras; while either bencode or orgackno is null the transfer button
     * does nothing.
     */
    public String bencode,orgackno,bank;
    public ImageView gender;
    /**
     * Copied from AppConfig statics in onCreate and may be null, which is why onStatus checks each
     * one before calling it.
     */
    public BalUpdateListener home_balUpdateListener,custom_balUpdateListener,rbl_balUpdateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard open so the amount field can be typed into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rbltransfer);
            CONTEXT = RBLTransferActivity.this;
        requestListener=this;
        rechargeListener = this;
        custom_balUpdateListener=AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        home_balUpdateListener=AppConfig.BALUPDATELISTENER;
        rbl_balUpdateListener=AppConfig.BALUPDATELISTENER_RBL;

        session = new SessionManager(getApplicationContext());


            // Progress dialog
            pDialog = new ProgressDialog(this);
            // Not cancelable, so the user cannot close it while a transfer is in flight; only
            // hideDialog closes it.
            pDialog.setCancelable(false);

            coordinatorLayout = findViewById(R.id.coordinator);

            back = findViewById(R.id.back);
            // Goes back to the tabs screen and finishes this one, exactly as onBackPressed does.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CONTEXT, RBLTabsActivity.class));
                    ((Activity) CONTEXT).finish();
                }
            });


            sendername = findViewById(R.id.sendername);
            limit = findViewById(R.id.limit);
            inputAmt = findViewById(R.id.input_amt);
            errorinputAmt = findViewById(R.id.errorinputAmt);
            bankname = findViewById(R.id.bankname);
            ac_name = findViewById(R.id.acname);
            ac_no = findViewById(R.id.acno);
            ac_ifsc = findViewById(R.id.ifsc);
            gender = findViewById(R.id.gender);
            // Any exception in this block skips the rest of it, including KeepAlive, and only
            // prints a stack trace. The listeners below sit outside the try, so they are still
            // wired.
            try {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // Each extra is cast to String, so an extra of any other type throws
                    // ClassCastException, which the catch below handles.
                    bencode = (String) extras.get(AppConfig.RBL_INTENT_BENCODE);
                    orgackno = (String) extras.get(AppConfig.RBL_INTENT_ORGACNO);
                    bank = (String) extras.get(AppConfig.RBL_INTENT_BANK);
                    acname = (String) extras.get(AppConfig.RBL_INTENT_NAME);
                    acno = (String) extras.get(AppConfig.RBL_INTENT_NO);
                    ifsc = (String) extras.get(AppConfig.RBL_INTENT_IFSC);
                    bankname.setText(bank);
                    ac_name.setText(acname);
                    ac_no.setText(acno);
                    ac_ifsc.setText(ifsc);
                }

                // If the stored gender is null this throws and lands in the catch; for any other
                // non-matching value the default icon stays.
                if (session.getPrefRblGender().equals(GENDER)) {
                    gender.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
                }

                sendername.setText(session.getPrefRblSenderName());
                // Double.valueOf rewrites an integer limit such as "5000" as "5000.0"; a
                // non-numeric limit throws and skips KeepAlive.
                limit.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getPrefRblSenderLimit()).toString());
                KeepAlive();

            } catch (Exception e) {
                e.printStackTrace();

            }

            radioGroup = findViewById(R.id.radiogroup);

            // Only the two known button ids change the mode; any other id leaves impstype as it
            // was.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.imps:
                            impstype = "IMPS";
                            break;
                        case R.id.neft:
                            impstype = "NEFT";
                            break;
                    }
                }});


            // The watcher re-runs validation on every keystroke, so the error text follows the
            // input as it is typed.
            inputAmt.addTextChangedListener(new MyTextWatcher(inputAmt));

            findViewById(R.id.btn_transfer).setOnClickListener(this);

    }
    /**
     * Parses the entered amount, the sender limit and the min and max amounts as ints, then checks
     * in turn for empty input, below min, above max and above the limit. The first failed check
     * shows its message, focuses the field and returns false. Example: min 100, max 5000, limit
     * 3000, amount 4000 passes min and max but fails the limit check. Any value that is not a
     * plain integer, such as "1500.50", throws NumberFormatException; that is logged to
     * Crashlytics and returns false without changing the error text.
     */
    public final boolean validateAmount() {
        try {

            // Empty input is parsed as "0" so the parse cannot throw before the empty check below
            // shows its own message.
            int a = Integer.parseInt(inputAmt.getText().toString().trim().length() > 0 ? inputAmt.getText().toString().trim() : "0");
            int availAmt = Integer.parseInt(session.getPrefRblSenderLimit());
            int minAmt = Integer.parseInt(RBLConstant.RBLDMR.getMinamt());
            int maxAmt = Integer.parseInt(RBLConstant.RBLDMR.getMaxamt());
            if (inputAmt.getText().toString().trim().length() < 1) {
                errorinputAmt.setText(getString(R.string.err_msg_rbl_amt));
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            } else if (a < minAmt) {
                errorinputAmt.setText(RBLConstant.RBLDMR.getDisplaymessage());
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            } else if (a > maxAmt) {
                errorinputAmt.setText(RBLConstant.RBLDMR.getValidationmessage());
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            } else if (a > availAmt) {
                errorinputAmt.setText("Available Monthly Limit \u20b9 " + session.getPrefRblSenderLimit());
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(inputAmt);
                return false;
            } else {

                // The error line is hidden only when every check passes.
                errorinputAmt.setVisibility(View.GONE);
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
     * The soft input mode is set again only when the view actually took focus.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_transfer:

                    try {

                        // Short-circuit order matters: validateAmount runs first and shows any
                        // error, while null bencode or orgackno only stop the transfer without a
                        // message.
                        if (validateAmount() && bencode!=null && orgackno!=null) {
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(acno)
                                    .setContentText(acname +" ( "+acno+" ) "+AppConfig.BR+" Amount "+AppConfig.RUPEE_SIGN+inputAmt.getText().toString().trim())
                                    .setCancelText(CONTEXT.getString(R.string.cancel))
                                    .setConfirmText(CONTEXT.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Clearing the amount fires the watcher with empty
                                            // text, which hides the error line.
                                            sDialog.dismiss();
                                            inputAmt.setText("");
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            // beneficiary code and original ack number are sent together as field1
                                            field1=bencode+"_"+orgackno;
                                            // The amount is read from the field again when confirm
                                            // is tapped and is not validated a second time here.
                                            onTransferCall(inputAmt.getText().toString().trim(),field1,impstype);

                                            // Hides the keyboard after sending, because onCreate
                                            // forced it to stay visible.
                                            View view = inputAmt;
                                            if (view != null) {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }

                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Sends the API token and the stored session id to the keep-alive endpoint, and the reply
     * comes back through onStatus. With no network it only shows a warning and does not retry.
     */
    public final void KeepAlive()
    {
        try{
            if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            } else {
                Map<String , String> indentObj=new HashMap<String, String>();
                indentObj.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                indentObj.put("SessionID", session.getPrefRblSession());
                indentObj.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLKeepAliveRequest.getInstance(CONTEXT).serverRequest(requestListener,AppConfig.RBL_KEEPALIVE_URL, indentObj);
            }

        }
        catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    /**
     * Asks the server to verify the token for the stored user name, with an empty header map; the
     * reply comes back through onStatus.
     */
    public final void userLogin() {
        try {
            if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            } else{

                HashMap<String, String> header = new HashMap<>();
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(),"1", true,AppConfig.VERIFYTOKE_URL, header);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Sends the customer mobile and session id to the registration-query endpoint, and the reply
     * comes back through onStatus. Its "QR0" status makes onStatus refresh the sender name and
     * limit.
     */
    public final void AutoQueryRegistration()
    {
        try{
            if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            } else {
                Map<String , String> indentObj=new HashMap<String, String>();
                indentObj.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                indentObj.put("SessionID", session.getPrefRblSession());
                indentObj.put("Mobile", session.getPrefRblCustomer());
                indentObj.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLAutoQueryRegistrationRequest.getInstance(CONTEXT).serverRequest(requestListener,AppConfig.RBL_QUERYREGISTRATION_URL, indentObj);
            }

        }
        catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Shows the progress dialog before the request; onRecharge hides it when the reply arrives.
     * With no network only the warning is shown and the progress dialog never appears.
     */
    public final void onTransferCall(String amount, String beneficiary, String transferMode){
        try{
            if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            } else {
                // The message is set before showDialog so the wait text is in place as soon as the
                // dialog becomes visible.
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> tag_rech = new HashMap<String, String>();
                tag_rech.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                tag_rech.put(AppConfig.MN, session.getPrefRblCustomer());
                tag_rech.put(AppConfig.OP, "89");
                tag_rech.put(AppConfig.AMT, amount);
                tag_rech.put(AppConfig.FIELD1, beneficiary);
                tag_rech.put(AppConfig.FIELD2, transferMode);


                tag_rech.put(AppConfig.FORMAT, AppConfig.JSON);
                RBLTransferRequest.getInstance(CONTEXT).serverRequest(rechargeListener,AppConfig.RBL_TRANSFER_URL, tag_rech);
            }
        }
        catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * When CA is "TRANSFER" and bean is set, the dialog depends on the bean's status. SUCCESS and
     * PENDING both show a success dialog, refresh the registration query and login, and clear the
     * amount. FAILED and any other status show an error dialog and keep the amount so the user can
     * retry. A "TRANSFER" reply with a null bean, or any other CA, shows msg in a warning dialog.
     */
    @Override
    public void onRecharge(String CA, String msg, RechargeBean bean) {
        try{
            // The dialog is hidden first, so it closes even when a later null status or CA throws
            // into the catch.
            hideDialog();
            if (CA.equals("TRANSFER") && bean !=null) {

                if (bean.getStatus().equals("SUCCESS")) {

                    // Both calls send requests that answer through onStatus; this code does not
                    // fix the order of their replies.
                    AutoQueryRegistration();
                    userLogin();
                    AppConfig.POSITION = 1;
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();

                    // Clearing the field fires the watcher, which hides any error line left from
                    // typing.
                    inputAmt.setText("");
                } else if (bean.getStatus().equals("PENDING")) {
                    AutoQueryRegistration();
                    userLogin();
                    AppConfig.POSITION = 1;
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();
                    inputAmt.setText("");
                } else if (bean.getStatus().equals("FAILED")) {

                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();

                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();

                }

            } else if (CA.equals("ERROR")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();

            }
        }
        catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Starts with hideDialog even though only the transfer shows the dialog; the isShowing guard
     * makes that harmless. "QR0" re-reads the sender name and limit from the session. Every other
     * status, SUCCESS included, calls each non-null balance listener with the same arguments, so
     * the first and last branches do the same work.
     */
    @Override
    public void onStatus(String status, String message) {
        try {

            hideDialog();

            if (status.equals("SUCCESS")) {


                if(rbl_balUpdateListener !=null){
                    rbl_balUpdateListener.onUpdate(session,null,"1","2");
                }

                if(custom_balUpdateListener !=null){
                    custom_balUpdateListener.onUpdate(session,null,"1","2");
                }

                if(home_balUpdateListener !=null){
                    home_balUpdateListener.onUpdate(session,null,"1","2");
                }

            } else if (status.equals("QR0")) {


                sendername.setText(session.getPrefRblSenderName());
                // Same formatting as in onCreate, so a limit of "2500" is shown as "2500.0".
                limit.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getPrefRblSenderLimit()).toString());


            } else {
                if(rbl_balUpdateListener !=null){
                    rbl_balUpdateListener.onUpdate(session,null,"1","2");
                }

                if(custom_balUpdateListener !=null){
                    custom_balUpdateListener.onUpdate(session,null,"1","2");
                }

                if(home_balUpdateListener !=null){
                    home_balUpdateListener.onUpdate(session,null,"1","2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    /**
     * The isShowing guard stops a second show call when the dialog is already visible.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes this safe to call from both callbacks, even when nothing is showing.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Inner class, so it can reach inputAmt and validateAmount of the enclosing activity. The
     * switch on the bound view's id means only the amount field is handled.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        /**
         * Private, yet the enclosing activity can still create it because it is a nested class.
         */
        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch (view.getId()) {
                case R.id.input_amt:

                    try {

                        // A lone "0" is cleared at once, and the setText call fires this method
                        // again with empty text, which hides the error. "00" is not equal to "0",
                        // so it reaches validateAmount, parses as 0 and fails the minimum check.
                        if (!inputAmt.getText().toString().trim().isEmpty()) {
                            if (inputAmt.getText().toString().trim().equals("0")) {
                                inputAmt.setText("");
                            } else {
                                validateAmount();
                            }
                        } else {

                            errorinputAmt.setVisibility(View.GONE);
                        }


                    }  catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

            }
        }
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Does not call super. It opens the tabs screen and finishes this one, the same as the back
     * view.
     */
    @Override
    public void onBackPressed() {

            startActivity(new Intent(CONTEXT, RBLTabsActivity.class));
            ((Activity) CONTEXT).finish();

    }
}

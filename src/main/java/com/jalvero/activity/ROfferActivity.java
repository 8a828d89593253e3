/*
 * Runs a single mobile recharge. The operator chosen earlier arrives in intent extras, and its
 * amount choices are loaded from the static Constant.OP list into a spinner. The user types a
 * phone number or picks one from contacts. Tapping recharge runs three checks (operator, number,
 * amount), shows a confirmation dialog, and on confirm sends the request through RechargeRequest
 * with this activity as listener. The reply arrives in onRecharge, which hides the progress
 * dialog, stores the returned balance, clears the number and rebuilds the amount spinner.
 * Constant.AMT_CONT is a static list that this activity resets and refills, and it is what the
 * spinner is built from.
 */
package com.jalvero.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonCustomDialog;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RechargeListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.AmtContent;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.RechargeRequest;
import com.jalvero.utils.Constant;
import com.jalvero.utils.ImageUtil;

import fancydialog.FancyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Screen controller that is its own click handler and its own RechargeListener, so server replies
 * come back into this same instance through onRecharge.
 */
public class ROfferActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener {
    // LogCat tag
    public static final String TAG = ROfferActivity.class.getSimpleName();
    /**
     * Request code sent with the contact picker; onActivityResult only reads a number when the
     * returned code matches this one.
     */
    public static final int REQUEST_CODE_PICK_CONTACTS = 1;

    /**
     * inputAmount starts empty and is only filled when a spinner item is selected, so
     * validateAmount rejects a recharge until that happens. opCode is the provider code from the
     * intent; it both selects the amount list in loadAmt and is sent as the operator parameter.
     */
    public String inputAmount = "", selectname = "", Type = "Recharge", selectoperator = "", opCode = "", url_icon = ""
            , TYPE = "MOBILE", OPCODE = "", OPNAME = "", SIMPLE = "", ROFFER = "";
    public TextView balance, marqueetext, input_op;
    public EditText inputPrepaid;
    public TextView errorprepaidNumber;
    public Toolbar toolbar;
    public ImageView icon_img;
    public Spinner amt;
    public Button recharge;
    public ProgressDialog pDialog;
    public SessionManager session;
    public Common common;
    public Snackbar snackbar;
    public View view;
    public CoordinatorLayout coordinatorLayout;
    public Context CONTEXT;
    /**
     * Spinner labels built by loadAmt, one per AmtContent name, in the same order as
     * Constant.AMT_CONT.
     */
    public ArrayList<String> amtlist;
    public RequestListener requestListener;
    public RechargeListener rechargeListener;
    /**
     * The same list object as Constant.AMT_CONT after loadAmt or onCreate assigns both at once.
     */
    public List<AmtContent> amtContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard starts hidden; requestFocus later switches the
        // mode to visible only if the number field actually takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roffer);
        CONTEXT = this;
        // Kept as a field so onRechargeCall can hand this activity to RechargeRequest as the
        // callback target.
        rechargeListener = this;

        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        try {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                // Each extra is cast to String, so a missing key gives null; a null opCode is
                // later caught by validateOP, which refuses the recharge.
                Type = (String) extras.get(AppConfig.SELECTTYPE);
                opCode = (String) extras.get(AppConfig.OPCODE);
                url_icon = (String) extras.get(AppConfig.OPICON);
                selectoperator = (String) extras.get(AppConfig.OPNAME);
                // Replaces the static amount list with an empty one, so loadAmt does not show
                // amounts left from an earlier operator when no provider code matches.
                Constant.AMT_CONT = amtContent = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.CASHBACK);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueetext = (TextView) findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // The notice is HTML, and the marquee only scrolls a single-line TextView while it is
        // selected, hence both setSingleLine and setSelected.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        balance = (TextView) findViewById(R.id.balance);
        // Going through Double normalises the text; for example, a stored balance of 150 is shown
        // as the rupee sign followed by 150.0.
        balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());


        icon_img = (ImageView) findViewById(R.id.icon);
        ImageUtil.displayImage(icon_img, url_icon, null);
        input_op = (TextView) findViewById(R.id.input_op);
        input_op.setText(selectoperator);
        inputPrepaid = (EditText) findViewById(R.id.input_prepaidnumber);
        errorprepaidNumber = (TextView) findViewById(R.id.errorprepaidNumber);
        amt = (Spinner) findViewById(R.id.amt);
        recharge = (Button) findViewById(R.id.recharge);

        // Only the recharge button and the contact icon are routed to onClick; other views in the
        // layout get no click handling here.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        // Live validation while typing; the watcher checks the view id, so it only acts for the
        // prepaid number field.
        inputPrepaid.addTextChangedListener(new ROfferActivity.MyTextWatcher(inputPrepaid));

        // Called before the selection listener is attached.
        loadAmt(opCode);

        amt.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    // The label text, not an AmtContent value, is passed on; Common.paymentAmt
                    // turns it into the amount string that is shown and sent.
                    selectname = amt.getSelectedItem().toString();

                    if (selectname != null && selectname.length() > 0) {
                        inputAmount = common.paymentAmt(CONTEXT, selectname);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Focuses the number field at start; if focus succeeds the keyboard is made visible,
        // overriding the hidden mode set above.
        requestFocus(inputPrepaid);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.mdi_clipboard_account:
                    try {
                        // Picking from the phone data kind returns a URI for one phone row, so
                        // onActivityResult can read the NUMBER column directly.
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
                        // Cleared when the picker opens; the watcher sees empty text and hides the
                        // error line instead of reporting a missing number.
                        inputPrepaid.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.recharge:
                    try {
                        rechclk();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void rechclk() {
        try {

            // The checks short-circuit in this order, so only the first failing one shows its
            // message: operator, then number, then amount.
            if (validateOP() && validateNumber() && validateAmount()) {
                FancyAlertDialog fancyAlertDialog = new FancyAlertDialog.Builder(ROfferActivity.this)
                        .setImageDrawable(icon_img.getDrawable())
                        .setTextTitle(AppConfig.RUPEE_SIGN + inputAmount)
                        .setTextSubTitle(selectoperator)
                        .setBody(inputPrepaid.getText().toString().trim())
                        .setNegativeColor(R.color.red)
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                            @Override
                            public void OnClick(View view, Dialog dialog) {
                                dialog.dismiss();
                            }
                        })

                        .setPositiveButtonText(getResources().getString(R.string.Continue))
                        .setPositiveColor(R.color.green)
                        .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                            @Override
                            public void OnClick(View view, Dialog dialog) {
                                dialog.dismiss();
                                // The number is re-read and trimmed at confirm time; field1 and
                                // field2 are sent as the literal text null, not a Java null.
                                onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount, opCode, "null", "null");
                            }
                        })
                        .build();
                fancyAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Needs at least 10 characters after trimming; for example, "12345" has length 5, which is 9
     * or less, so the shorter-number message is shown and false is returned. Empty input gets a
     * separate message.
     */
    public final boolean validateNumber() {
        try {

            if (inputPrepaid.getText().toString().trim().length() < 1) {
                errorprepaidNumber.setText(getString(R.string.err_msg_number));
                errorprepaidNumber.setVisibility(View.VISIBLE);
                requestFocus(inputPrepaid);
                return false;
            } else if (inputPrepaid.getText().toString().trim().length() <= 9) {
                errorprepaidNumber.setText(getString(R.string.err_v_msg_number));
                errorprepaidNumber.setVisibility(View.VISIBLE);
                requestFocus(inputPrepaid);
                return false;
            } else {
                errorprepaidNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Only checks that an amount string exists; the value itself is not range-checked here.
     */
    public final boolean validateAmount() {
        try {
            if (inputAmount.length() < 1) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.err_msg_selamount))
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Rejects both null and empty provider codes, which happen when the intent carried no
     * operator; any exception also yields false.
     */
    public final boolean validateOP() {
        try {
            if (opCode == null || opCode.equals("")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Inner class so it can reach the activity's fields and validateNumber; the view it was built
     * with decides whether it reacts.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            if (view.getId() == R.id.input_prepaidnumber) {
                try {

                    // Non-empty text is validated on every keystroke; empty text only hides the
                    // error. This keeps the field quiet after it is cleared programmatically, as
                    // after a contact pick or a finished recharge.
                    if (!inputPrepaid.getText().toString().trim().isEmpty()) {
                        validateNumber();
                    } else {
                        errorprepaidNumber.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        public void afterTextChanged(Editable editable) {

        }
    }


    /**
     * The keyboard mode is only changed when the view accepts focus, so a view that cannot be
     * focused leaves the window's input mode untouched.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Sends one recharge request asynchronously; the result is delivered later to onRecharge. The
     * progress dialog is shown here and dismissed at the start of onRecharge, so the two must stay
     * paired.
     */
    public final void onRechargeCall(final String num, final String amt, final String opcode, final String field1, final String field2) {
        try {
            // Without a connection no request is made and the progress dialog is never shown, so
            // there is nothing left to dismiss.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                // The session's API token goes with each request, next to number, operator,
                // amount, the two extra fields and a JSON format flag.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());


                params.put(AppConfig.MN, num);
                params.put(AppConfig.OP, opcode);
                params.put(AppConfig.AMT, amt);
                params.put(AppConfig.FIELD1, field1);
                params.put(AppConfig.FIELD2, field2);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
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

    /**
     * Handles the reply for the request sent in onRecharge call. The type RECHARGE with a bean is
     * a server answer; ERROR carries a message to show; any other type gets the generic server
     * text.
     */
    @Override
    public void onRecharge(String type, String message, RechargeBean rechargeBean) {
        try {
            // Dismissed first so the progress dialog closes whatever branch follows, including the
            // exception path.
            hideDialog();

            if (type.equals("RECHARGE") && rechargeBean != null) {
                // SUCCESS, PENDING and FAILED each store the balance returned by the server and
                // refresh the label; any other status only shows the error text and leaves the
                // balance unchanged.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc()))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {

                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.pending))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc()))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc()))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                }

                // After any RECHARGE reply the number is cleared and the spinner is rebuilt from
                // loadAmt, ready for the next recharge.
                inputPrepaid.setText("");

                loadAmt(opCode);
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Guarded so repeated calls do not show the same dialog twice.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so a reply arriving when the dialog is already gone does not dismiss it again.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(reqCode, resultCode, data);
            // Only a matching request code with RESULT_OK is read; a cancelled pick leaves the
            // number field as cleared in onClick.
            if (reqCode == REQUEST_CODE_PICK_CONTACTS && resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                Cursor c = CONTEXT.getContentResolver().query(contactData, null, null, null, null);
                // The text null stands for no row found, so the cleanup below is skipped when the
                // cursor is empty.
                String contactNumber = "null";
                if (c.moveToFirst()) {
                    contactNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }

                c.close();

                if (!contactNumber.equals("null")) {
                    // Spaces and dashes are removed before the length and prefix checks. For
                    // example, "+91 12345-67890" becomes "+911234567890".
                    contactNumber = contactNumber.replace(" ", "");
                    contactNumber = contactNumber.replace("-", "");

                    // Numbers of 8 characters or fewer are not copied into the field; a toast
                    // shows them instead.
                    if (contactNumber.length() > 8) {
                        String first = contactNumber.substring(0, 1);
                        String three = contactNumber.substring(0, 3);
                        String four = contactNumber.substring(0, 4);
                        // A leading 0 is dropped: "01234567890" becomes "1234567890".
                        if (first.equals("0")) {
                            inputPrepaid.setText(contactNumber.substring(1));
                        } else if (four.equals("+910")) {
                            inputPrepaid.setText(contactNumber.substring(4));
                        } else if (three.equals("+91")) {
                            inputPrepaid.setText(contactNumber.substring(3));
                        } else {
                            inputPrepaid.setText(contactNumber);
                        }
                    } else {
                        Toast.makeText(CONTEXT, getString(R.string.err_msg_number_contact) + contactNumber, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oAR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the amount spinner for a provider code. Each Constant.OP entry with that code has its
     * amount content parsed as a JSON array of objects with name and value strings. If no entry
     * matches, Constant.AMT_CONT keeps whatever it held before.
     */
    public final void loadAmt(String opcode) {
        try {

            String amtcont;

            if (Constant.OP != null && Constant.OP.size() > 0) {
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidercode().equals(opcode)) {
                        amtcont = Constant.OP.get(i).getAmtcontent();
                        // Both the field and the static list are pointed at one fresh list, so the
                        // adds below fill both.
                        Constant.AMT_CONT = amtContent = new ArrayList<>();
                        // An empty amount string gives an empty list, which the code below turns
                        // into a single Select entry.
                        if (!amtcont.equalsIgnoreCase("") && amtcont.length() > 0) {

                            // A missing name or value key throws JSONException; the outer catch
                            // records it and setAdapter is never reached, so the spinner keeps its
                            // previous items.
                            JSONArray jsonArray = new JSONArray(amtcont);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);

                                AmtContent amtContent1 = new AmtContent();
                                amtContent1.setName(jsonObject.getString("name"));
                                amtContent1.setValue(jsonObject.getString("value"));
                                amtContent.add(amtContent1);
                            }

                        }
                        Constant.AMT_CONT = amtContent;
                    }
                }
            }

            Log.e("Constant.AMT_CONT", "" + Constant.AMT_CONT.size());

            // Labels are the AmtContent names in list order. For example,
            // [{"name":"A","value":"1"}] gives a one-item spinner showing A.
            if (Constant.AMT_CONT != null && Constant.AMT_CONT.size() > 0) {
                amtlist = new ArrayList<>();
                for (int a = 0; a < Constant.AMT_CONT.size(); a++) {
                    amtlist.add(a, Constant.AMT_CONT.get(a).getName());
                }
                ArrayAdapter itemsAdapter = new ArrayAdapter(CONTEXT, android.R.layout.simple_list_item_1, amtlist);
                itemsAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amt.setAdapter(itemsAdapter);
            } else {
                amtlist = new ArrayList<>();
                // Placeholder shown when no amounts are known; selecting it still passes "Select"
                // to Common.paymentAmt through the item listener.
                amtlist.add(0, "Select");
                ArrayAdapter itemsAdapter = new ArrayAdapter(CONTEXT, android.R.layout.simple_list_item_1, amtlist);
                itemsAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amt.setAdapter(itemsAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}

/*
 * Collects a remitter's mobile number, first name, surname and pincode, prefilled from the
 * session, and sends them to request a registration OTP. Clicking the send-OTP button runs the
 * four field validators in order; only if all pass is the data posted, with a blocking progress
 * dialog shown. Both network requests report back to onStatus on this same activity, which closes
 * the dialog and branches on the status code. TXN11 chains a remitter details query; TXN, IRN and
 * RNF move to another screen; any other code shows the server message. Text watchers re-check each
 * field as it is edited.
 */
package com.jalvero.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayRemitterDetailsRequest;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayRemitterRegistrationRequest;
import com.jalvero.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as its own click listener and its own request listener, so button clicks and server
 * callbacks are both handled on this activity instance.
 */
public class IPayCreateSenderActCodeActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
  static {
    // Runs once when the class loads, before any onCreate. It lets AppCompat inflate vector
    // drawables referenced from resources.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  public EditText inputFirst, inputSurname, inputAddress, inputOtp, inputUserName;
  public TextView errorinputFirst, errorinputSurname, errorinputAddress, errorinputOtp, errorinputUserName;
  public CoordinatorLayout coordinatorLayout;
  public ProgressDialog pDialog;
  public Context CONTEXT;
  public RequestListener requestListener;
  public static final String TAG = IPayCreateSenderActCodeActivity.class.getSimpleName();
  public SessionManager session;
  public Button btn_add;
  public RadioGroup radioGroup;
  public RadioButton male, female;
  public String selectGender = "MALE";
  public Toolbar toolbar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The keyboard starts hidden. requestFocus switches it to always visible, but only after a
    // validator fails and focuses a field.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_ipay_remitter);
    CONTEXT = IPayCreateSenderActCodeActivity.this;
    requestListener = this;
    // Not cancelable, so the user cannot dismiss it while a request is in flight. It is closed
    // only by hideDialog, which onStatus calls first for every status.
    pDialog = new ProgressDialog(CONTEXT);
    pDialog.setCancelable(false);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    session = new SessionManager(getApplicationContext());
    toolbar.setTitle(getResources().getString(R.string.add_remitter));
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);

    inputUserName = (EditText) findViewById(R.id.input_username);
    inputUserName.setText(session.getPrefIPayCustomer());
    errorinputUserName = (TextView) findViewById(R.id.errorinputUserName);


    inputFirst = (EditText) findViewById(R.id.input_first);
    inputFirst.setText(session.getPref_IPAY_FIRSTNAME());
    errorinputFirst = (TextView) findViewById(R.id.errorinputFirst);

    inputSurname = (EditText) findViewById(R.id.input_surname);
    inputSurname.setText(session.getPref_IPAY_LASTNAME());
    errorinputSurname = (TextView) findViewById(R.id.errorinputSurname);

    inputAddress = (EditText) findViewById(R.id.input_address);
    inputAddress.setText(session.getPref_IPAY_PINCODE());
    errorinputAddress = (TextView) findViewById(R.id.errorinputAddress);

    View otpLL = findViewById(R.id.otp);
    // The OTP row is hidden on this screen. inputOtp is still bound, but the send-OTP path never
    // reads it.
    otpLL.setVisibility(View.GONE);

    inputOtp = (EditText) findViewById(R.id.input_otp);
    errorinputOtp = (TextView) findViewById(R.id.errorinputotp);

    // Refill the form with the stored remitter data when not yet verified
    if (session.getPref_IPAY_IS_VERIFIED().equals("0")) {
      inputUserName.setText(session.getPrefIPayCustomer());
      inputFirst.setText(session.getPref_IPAY_FIRSTNAME());
      inputSurname.setText(session.getPref_IPAY_LASTNAME());
      inputAddress.setText(session.getPref_IPAY_PINCODE());
    }

    View btnSendOtp = findViewById(R.id.btn_sendotp);
    btnSendOtp.setOnClickListener(this);
    btnSendOtp.setVisibility(View.VISIBLE);

    // Only the send-OTP button is visible, so the btn_sendotp case in onClick is the single submit
    // path here.
    View btnAdd = findViewById(R.id.btn_add);
    btnAdd.setOnClickListener(this);
    btnAdd.setVisibility(View.GONE);

    // Watchers are attached after all the setText prefills above. Filling the fields from the
    // session therefore triggers no validation and shows no errors on open.
    inputUserName.addTextChangedListener(new MyTextWatcher(inputUserName));
    inputFirst.addTextChangedListener(new MyTextWatcher(inputFirst));
    inputSurname.addTextChangedListener(new MyTextWatcher(inputSurname));
    inputAddress.addTextChangedListener(new MyTextWatcher(inputAddress));
  }


  /**
   * Validating form
   */
  public final boolean validateUserName() {
    // Checks the trimmed text in two steps. Empty text gets the required message; 1 to 9
    // characters get the second message. For example, "987654321" (9 chars) fails and "9876543210"
    // (10 chars) passes. Any exception is logged to Crashlytics and counted as a failure.
    try {
      if (inputUserName.getText().toString().trim().length() < 1) {
        errorinputUserName.setText(getString(R.string.err_msg_usernamep));
        errorinputUserName.setVisibility(View.VISIBLE);
        requestFocus(inputUserName);
        return false;
      } else if (inputUserName.getText().toString().trim().length() <= 9) {
        errorinputUserName.setText(getString(R.string.err_v_msg_usernamep));
        errorinputUserName.setVisibility(View.VISIBLE);
        requestFocus(inputUserName);
        return false;
      } else {
        errorinputUserName.setVisibility(View.GONE);
      }

    } catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
      return false;
    }
    return true;
  }


  /**
   * Validating form
   */
  public final boolean validateFirstName() {
    try {
      String FirstName = inputFirst.getText().toString().trim();
      // Whitespace-only input trims to empty and fails here. No other length or character rule is
      // applied to the first name.
      if (FirstName.isEmpty() || FirstName.length() < 1) {
        errorinputFirst.setText(getString(R.string.err_msg_remitter_name));
        errorinputFirst.setVisibility(View.VISIBLE);
        requestFocus(inputFirst);
        return false;
      } else {
        errorinputFirst.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
      return false;
    }
    return true;
  }

  /**
   * Validating form
   */
  public final boolean validateSurName() {
    try {
      String SurName = inputSurname.getText().toString().trim();
      // Same rule as the first name: only an empty trimmed surname is rejected.
      if (SurName.isEmpty() || SurName.length() < 1) {
        errorinputSurname.setText(getString(R.string.err_msg_remitter_surname));
        errorinputSurname.setVisibility(View.VISIBLE);
        requestFocus(inputSurname);
        return false;
      } else {
        errorinputSurname.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
      return false;
    }
    return true;
  }

  /**
   * Validating form
   */
  public final boolean validateAddress() {
    try {
      // This field is filled from the stored pincode and is sent under the "pincode" key. Only
      // emptiness is checked, not digits or length.
      String ADDRESS = inputAddress.getText().toString().trim();
      if (ADDRESS.isEmpty() || ADDRESS.length() < 1) {
        errorinputAddress.setText(getString(R.string.err_msg_pincode));
        errorinputAddress.setVisibility(View.VISIBLE);
        requestFocus(inputAddress);
        return false;
      } else {
        errorinputAddress.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
      return false;
    }
    return true;
  }

  /**
   * Validating form
   */
  public final boolean validateOtp() {
    try {
      // Only emptiness is checked here; the code does not validate the OTP's length or digits.
      String ADDRESS = inputOtp.getText().toString().trim();
      if (ADDRESS.isEmpty() || ADDRESS.length() < 1) {
        errorinputOtp.setText(getString(R.string.err_msg_otp));
        errorinputOtp.setVisibility(View.VISIBLE);
        requestFocus(inputOtp);
        return false;
      } else {
        errorinputOtp.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
      return false;
    }
    return true;
  }

  public final void requestFocus(View view) {
    // The keyboard mode changes only when the view actually takes focus. A view that refuses focus
    // leaves the keyboard as it was.
    if (view.requestFocus()) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    try {
      switch (v.getId()) {
        case R.id.btn_sendotp:
          try {
            // && short-circuits, so the first failing validator stops the chain. Only that field's
            // error shows, and focus lands on the earliest invalid field, checked in the order
            // username, first name, surname, pincode.
            if (validateUserName() && validateFirstName() && validateSurName() && validateAddress()) {
              // Passes trimmed copies of the three fields. The mobile number is not passed in;
              // RemitterRegistration reads it from the session.
              RemitterRegistration(inputFirst.getText().toString().trim(), inputSurname.getText().toString().trim(), inputAddress.getText().toString().trim());
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }


  public class MyTextWatcher implements TextWatcher {

    public View view;

    /**
     * The constructor is private, but the outer activity can still call it. Each watcher keeps its
     * view so afterTextChanged can switch on that view's id.
     */
    private MyTextWatcher(View view) {
      this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
      try {

        // A non-empty field is re-validated on every edit. A cleared field only hides its error,
        // so the "required" messages appear only through the send-OTP button.
        switch (view.getId()) {
          case R.id.input_username:
            if (!inputUserName.getText().toString().trim().isEmpty()) {
              validateUserName();
            } else {
              errorinputUserName.setVisibility(View.GONE);
            }
            break;
          case R.id.input_first:
            if (!inputFirst.getText().toString().trim().isEmpty()) {
              validateFirstName();
            } else {
              errorinputFirst.setVisibility(View.GONE);
            }
            break;
          case R.id.input_surname:
            if (!inputSurname.getText().toString().trim().isEmpty()) {
              validateSurName();
            } else {
              errorinputSurname.setVisibility(View.GONE);
            }
            break;
          case R.id.input_address:
            if (!inputAddress.getText().toString().trim().isEmpty()) {
              validateAddress();
            } else {
              errorinputAddress.setVisibility(View.GONE);
            }
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
  }


  public final void RemitterRegistration(String fname, String lname, String address) {
    try {
      // When the connectivity check fails, no dialog is shown and no request is sent. The user
      // gets a warning dialog instead.
      if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
        pDialog.setMessage(AppConfig.PLEASEWAIT);
        showDialog();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        // The mobile value comes from the stored IPay customer preference, not from inputUserName.
        // An edit to that field is validated but is not what gets sent.
        stringMap.put("mobile", session.getPrefIPayCustomer());
        stringMap.put("name", fname);
        stringMap.put("pincode", address);
        stringMap.put("surname", lname);
        stringMap.put(AppConfig.FORMAT, AppConfig.JSON);
        // The response is delivered to requestListener, which is this activity, so it arrives in
        // onStatus below.
        IPayRemitterRegistrationRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_REMITTER_RESENDOTP_URL, stringMap);
      } else {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn));
        sweetAlertDialog.show();
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().log(TAG);
      FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
    }
  }


  /**
   * Builds a smaller map with only the token, mobile and format. The details response also comes
   * back through onStatus, so the status codes of both requests share one handler.
   */
  public final void QueryRegistration(String mobileNumber) {
    try {
      if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
        pDialog.setMessage(AppConfig.PLEASEWAIT);
        showDialog();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        stringMap.put("mobile", mobileNumber);
        stringMap.put(AppConfig.FORMAT, AppConfig.JSON);
        IPayRemitterDetailsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_REMITTER_DETAILS_URL, stringMap);
      } else {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn));
        sweetAlertDialog.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().log(TAG);
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  @Override
  public void onStatus(String statusForTransactionStatus, String statusMessage) {
    try {
      // Runs before any branching, so the progress dialog is closed for every status, including
      // unknown ones.
      hideDialog();
      if (statusForTransactionStatus.equals("TXN11")) {
        // TXN11 starts a details lookup for the same stored mobile number. Its result re-enters
        // this method with a new status code.
        QueryRegistration(session.getPrefIPayCustomer());
      } else if (statusForTransactionStatus.equals("TXN")) {
        // Routing uses the stored verified flag. "0" opens the verification screen, and any other
        // value opens the tabs screen. This call requires the flag to be non-null.
        if (session.getPref_IPAY_IS_VERIFIED().equals("0")) {
          Intent intent = new Intent(CONTEXT, IPayCreateSenderIsVerifiedActivity.class);
          // finish removes this screen, so Back from the next screen does not return to the form.
          startActivity(intent);
          ((Activity) CONTEXT).finish();
          ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } else {
          Intent intent = new Intent(CONTEXT, IPayTabsActivity.class);
          startActivity(intent);
          ((Activity) CONTEXT).finish();
          ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        }
      } else if (statusForTransactionStatus.equals("IRN")) {
        // On IRN, the confirm button relaunches this same activity and finishes the current one.
        // The form is rebuilt and refilled from the session values.
        new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText(statusForTransactionStatus)
            .setContentText("Remitter not registered correctly. Please submit registration data again.")
            .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
              @Override
              public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                Intent intent = new Intent(CONTEXT, IPayCreateSenderActCodeActivity.class);
                ((Activity) CONTEXT).startActivity(intent);
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
              }
            })
            .show();
      } else if (statusForTransactionStatus.equals("RNF")) {
        // RNF hands the flow to the sender-creation screen and closes this one.
        Intent intent = new Intent(CONTEXT, IPayCreateSenderActivity.class);
        startActivity(intent);
        ((Activity) CONTEXT).finish();
        ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
      } else {
        // The fallback for any other code shows the server's message under a generic title. The
        // user stays on this form.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.oops)).setContentText(statusMessage);
        sweetAlertDialog.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  public final void showDialog() {
    // Guarded so that a repeated show or hide leaves the dialog as it is.
    if (!pDialog.isShowing())
      pDialog.show();
  }

  /**
   * Called from onStatus even when no request was shown. The isShowing check makes that harmless.
   */
  public final void hideDialog() {
    if (pDialog.isShowing())
      pDialog.dismiss();
  }
}

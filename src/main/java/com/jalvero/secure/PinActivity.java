/*
 * Gates entry behind a PIN: on creation it reads stored session flags and either goes straight to
 * the splash screen or shows a numeric keypad. Digit keys feed a PinPFCodeView, and the delete
 * button's visibility follows the entered length. Reaching four digits, or pressing done with four
 * or more, sends the PIN and the session's API token to the verify-PIN URL through
 * VerifyPinRequest. The answer comes back through onStatus, because this activity registers itself
 * as the RequestListener; it hides the progress dialog, opens the splash or login screen or shows
 * an error, and clears the code.
 */
package com.jalvero.secure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.activity.LoginActivity;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.fancydialog.Animation;
import com.jalvero.fancydialog.FancyAlertDialogListener;
import com.jalvero.fancydialog.FancyAlertDialogs;
import com.jalvero.fancydialog.Icon;
import com.jalvero.listener.RequestListener;
import com.jalvero.splash.SplashActivity;

import java.util.HashMap;
import java.util.Map;

public class PinActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = PinActivity.class.getSimpleName();


    /**
     * Holds the digits typed so far; its input, delete and clearCode calls return or set the
     * length that drives the delete button.
     */
    public PinPFCodeView mCodeView;

    /**
     * Starts hidden and is shown only while at least one digit is entered.
     */
    public View mDeleteButton;

    public TextView title_text_view, text_wel;
    /**
     * Alias of this activity, assigned first in onCreate because showMain may cast and finish it
     * before the layout exists.
     */
    public Context CONTEXT;
    public SessionManager session;
    /**
     * Always this activity, handed to VerifyPinRequest so the server answer arrives in onStatus.
     */
    public RequestListener requestListener;
    /**
     * Not cancelable, so the user cannot dismiss it while a verification is pending; onStatus
     * hides it.
     */
    public ProgressDialog pDialog;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CONTEXT = PinActivity.this;

        requestListener = this;
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        session = new SessionManager(getApplicationContext());

        // The keypad stays only when createpin is false, enablepin is "true", the API token is not
        // "00" and enablepinforlogin is not "false"; every other combination leaves for the splash
        // screen, e.g. enablepin "false" goes straight to showMain.
        if (session.LOGIN_RESPONSE().isCreatepin()) {
            showMain();
        } else if (session.enablepin().equals("true")) {
            if (session.getUSER_API_TOKEN().equals("00")) {
                showMain();
            } else if (session.enablepinforlogin().equals("false")) {
                showMain();
            }
        } else {
            showMain();
        }


        // Runs after the routing above, so the layout is still inflated even when showMain has
        // already finished the activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);


        mCodeView = findViewById(R.id.code_view);

        initKeyViews();

        text_wel = findViewById(R.id.text_wel);


        // A non-empty outlet name gives "Hello, " plus that name; an empty one falls back to the
        // generic welcome string.
        if (session.getUSER_OUTLETNAME().length() > 0) {
            text_wel.setText("Hello, "+session.getUSER_OUTLETNAME());
        } else {
            text_wel.setText(getString(R.string.welcome));
        }


        title_text_view = findViewById(R.id.title_text_view);
        title_text_view.setText(getString(R.string.lock_screen_title_pin));

        mDeleteButton = findViewById(R.id.button_delete);

        mDeleteButton.setVisibility(View.GONE);
        mDeleteButton.setOnClickListener(mOnDeleteButtonClickListener);
        mDeleteButton.setOnLongClickListener(mOnDeleteButtonOnLongClickListener);
        findViewById(R.id.button_done).setOnClickListener(this);

    }

    /**
     * All ten digit buttons share one listener, which reads the digit from the button's text
     * rather than from its id.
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
        public void onClick(View v) {
            // Only single-character labels are accepted, so pressing "7" calls input("7") and the
            // returned length updates the delete button.
            if (v instanceof TextView) {
                String tag = ((TextView) v).getText().toString();
                if (tag.length() != 1) {
                    return;
                }
                int codeLen = mCodeView.input(tag);
                configureRightButton(codeLen);
            }
            // Verification starts as soon as the code reaches 4 characters, so the done button is
            // not needed. Later key presses send nothing more; a longer PIN goes by the done button.
            if (mCodeView.getCode().length() == 4) {
                verifypin(mCodeView.getCode());
            }
        }
    };

    public final View.OnClickListener mOnDeleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // delete returns the length left, so removing the last digit passes 0 and hides the
            // button.
            int codeLen = mCodeView.delete();
            configureRightButton(codeLen);
        }
    };


    public final View.OnLongClickListener mOnDeleteButtonOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Clears every digit at once; returning true consumes the press so the short-click
            // delete does not also fire.
            mCodeView.clearCode();
            configureRightButton(0);
            return true;
        }
    };

    /**
     * A positive length shows and enables the delete button, and zero hides it; the enabled state
     * is never set back to false here.
     */
    public final void configureRightButton(int codeLen) {
        try {
            if (codeLen > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
            }

            if (codeLen > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
                mDeleteButton.setEnabled(true);
            }
        } catch (Exception s) {
            s.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.button_done:
                    // Requires at least four digits: with three typed, done only shows the "Enter
                    // Pin" toast.
                    if (mCodeView.getCode().length() > 3) {
                        verifypin(mCodeView.getCode());
                    } else {
                        Toast.makeText(this, "Enter Pin", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Starts the splash screen, finishes this activity so Back does not return to the keypad, and
     * applies the slide animation to that switch.
     */
    public final void showMain() {
        try {
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
            ((Activity) CONTEXT).finish();
            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } catch (Exception r) {
            FirebaseCrashlytics.getInstance().recordException(r);
            r.printStackTrace();
        }

    }

    /*Verify Pin*/
    public final void verifypin(final String Pin) {
        try {
            // Without a network no request is sent and no progress dialog appears; the warning
            // dialog's buttons do nothing, so the user retries by entering the PIN again.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // Shown before the request and hidden in onStatus whatever the outcome.
                showDialog();
                // The request carries the stored API token, the entered PIN and the response
                // format.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("pin", Pin);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                VerifyPinRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.VERIFYPIN_URL, params);
            } else {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onStatus(String status, String res) {
        try {
            hideDialog();

            // A "PIN" status carries the verdict: "1" opens the splash screen, "2" sends the user
            // to login and finishes this screen, and anything else shows a toast; any other status
            // shows res as the dialog message.
            if (status.equals("PIN")) {
                if (res.equals("1")) {
                    showMain();
                } else if (res.equals("2")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                } else {
                    Toast.makeText(this, "Pin validation error", Toast.LENGTH_SHORT).show();
                }
            } else {
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(res)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            }
            // Runs after every answer, success or not, so a retry starts from an empty code.
            mCodeView.clearCode();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks make repeated show or hide calls harmless.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


}

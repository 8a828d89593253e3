/*
 * Shows a web page inside a WebView, taking the toolbar title and the address from the launching
 * intent's TITLE and TYPE extras. MyBrowser keeps followed links in the same WebView and drives a
 * non-cancelable progress dialog, showing it when a page starts and dismissing it when the page
 * finishes. On destroy the client is swapped and loading is stopped, so later page callbacks no
 * longer reach the dialog.
 */
package com.jalvero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;

public class PolicyActivity extends AppCompatActivity {

    public static final String TAG = PolicyActivity.class.getSimpleName();
    public ProgressDialog pDialog;
    public Context CONTEXT;
    public SessionManager session;
    public Toolbar toolbar;
    public WebView mWebview;
    public String type, title;

    static {
        // Runs once when the class loads, letting vector drawables from resources be used through
        // the compat wrappers.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_policy);

        CONTEXT = this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        // The user can't dismiss the dialog, so it stays up until hideDialog runs after a page
        // finishes.
        pDialog.setCancelable(false);
        // Both extras are cast to String. With no extras, title and type stay null; a value of
        // another type throws ClassCastException, which is logged and reported instead of
        // crashing.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                title = (String) extras.get(AppConfig.TITLE);
                type = (String) extras.get(AppConfig.TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mWebview = (WebView) findViewById(R.id.content);
        mWebview.setWebViewClient(new MyBrowser());
        mWebview.getSettings().setLoadsImagesAutomatically(true);
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The TYPE extra is used directly as the URL, so the caller must put the address under
        // that key.
        mWebview.loadUrl(type);
    }

    public class MyBrowser extends WebViewClient {
        private MyBrowser() {}

        /**
         * Loading the URL here and returning true keeps navigation in this WebView instead of
         * handing links to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideDialog();
        }
    }

    /**
     * Checking isShowing first makes repeated page-start callbacks harmless.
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
        // Finishing directly skips WebView back history, so both the back key and the toolbar
        // arrow close the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Replacing MyBrowser with a plain client before stopLoading stops page callbacks from
        // touching pDialog; the dialog is then dismissed before the window goes away.
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.stopLoading();
        hideDialog();
        super.onDestroy();
    }
}

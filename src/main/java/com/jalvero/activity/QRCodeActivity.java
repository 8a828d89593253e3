/*
 * Displays the signed-in user's name, user name and a QR code image, and lets the user generate
 * and share that image. All displayed values come from SessionManager, and the QR image is cached
 * there as a Base64 JPEG string, so once generated it is decoded instead of rebuilt. The generate
 * button runs load, which builds JSON from the user fields, encrypts it with the session key,
 * renders it with ZXing and stores the result. The share button passes what the ImageView shows to
 * SaveAndShare. Storage permissions are requested on create, and refusing either closes the
 * screen.
 */
package com.jalvero.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.utils.EncryptionAndDecryptionAES;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import savebitmapandsharelib.SaveAndShare;

public class QRCodeActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = QRCodeActivity.class.getSimpleName();
    /**
     * The QR is requested at 700 by 700 pixels; PERMISSION_REQUEST_CODE_OLD_API is the code
     * checkPhonePermission sends and onRequestPermissionsResult matches.
     */
    public static final int QRcodeWidth = 700, QRcodeheight = 700, PERMISSION_REQUEST_CODE = 1, PERMISSION_REQUEST_CODE_OLD_API = 29, PERMISSION_REQUEST_CODE_NEW_API = 30;
    public Context CONTEXT;
    public SessionManager session;
    public ProgressBar progressBar;
    public Toolbar toolbar;
    public ImageView QRCODE_IMG;
    public TextView userid, name;
    /**
     * Holds the bitmap rendered by load; QRCode returns this field when rendering throws anything
     * other than IllegalArgumentException.
     */
    public Bitmap bitmap;
    public ProgressDialog pDialog;
    public static long BACK_PRESS = 0;
    public LinearLayout idForSaveView;
    public String value;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_qrcode);

        CONTEXT = this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.title_nav_qrcode));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        idForSaveView = (LinearLayout) findViewById(R.id.idForSaveView);
        name = (TextView) findViewById(R.id.name);
        name.setText(session.getUSER_FIRST() + " " + session.getUSER_LAST());
        QRCODE_IMG = (ImageView) findViewById(R.id.QRCODE_IMG);
        userid = (TextView) findViewById(R.id.userid);
        userid.setText(session.getUSER_NAME());

        // A stored code longer than one character counts as present and is decoded from Base64
        // into bytes and then a bitmap; an empty or one-character value leaves the image blank.
        if (session.getQRCODE().length() > 1) {
            byte[] decodedString = Base64.decode(session.getQRCODE(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            QRCODE_IMG.setImageBitmap(decodedByte);
        }
        findViewById(R.id.btn_QR).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        // Only one button shows at a time: share when a cached code exists, generate otherwise;
        // load switches them after it renders.
        if (session.getQRCODE().length() > 1) {
            findViewById(R.id.btn_QR).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_QR).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        }

        // Asked on every create; the answer arrives in onRequestPermissionsResult.
        checkPhonePermission();
    }

    public void load() {
        try {
            // The four user fields become JSON text in insertion order, for example
            // {"userfirst":"A","userlast":"B","username":"ab","outletname":"X"}, and this text is
            // what gets encrypted into the code.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("userfirst", session.getUSER_FIRST());
            jsonObject.addProperty("userlast", session.getUSER_LAST());
            jsonObject.addProperty("username", session.getUSER_NAME());
            jsonObject.addProperty("outletname", session.getUSER_OUTLETNAME());

            String value = jsonObject.toString();
            if (session.getQRCODE().length() > 1) {
                byte[] decodedString = Base64.decode(session.getQRCODE(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                QRCODE_IMG.setImageBitmap(decodedByte);
            } else {
                // Generating needs a non-empty session key; without one nothing is rendered and
                // only the something_try toast appears.
                if (session.getkey().length() > 0) {
                    findViewById(R.id.btn_QR).setVisibility(View.GONE);
                    // The generate button is hidden before rendering and shown again only if no
                    // bitmap comes back.
                    bitmap = QRCode(EncryptionAndDecryptionAES.cipher(session.getkey(), value));
                    if (bitmap != null) {
                        QRCODE_IMG.setImageBitmap(bitmap);
                        String encodeImg = getStringImage(bitmap);
                        // Storing the JPEG form lets later visits decode it in onCreate instead of
                        // encrypting and rendering again.
                        session.setQRCODE(encodeImg);
                        findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.btn_QR).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_share).setVisibility(View.GONE);
                        // Clearing the stored value keeps the next onCreate on the generate-button
                        // path.
                        session.setQRCODE("");
                    }
                } else {
                    Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by view id: generate runs load and share runs callSaveAndShare; other ids do
     * nothing, and exceptions are logged to Crashlytics instead of propagating.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_QR:
                    load();
                    break;
                case R.id.btn_share:
                    callSaveAndShare();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Encodes str as a QR_CODE BitMatrix of the 700 by 700 size and copies it into a bitmap pixel
     * by pixel: set modules get the black color resource and the rest opaque white 0xFFFFFFFF.
     * Text that ZXing rejects with IllegalArgumentException yields null, which load treats as a
     * failed render.
     */
    public final Bitmap QRCode(String str) {

        try {
            BitMatrix dataMatrix;
            try {
                dataMatrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, QRcodeWidth, QRcodeheight, null);
            } catch (IllegalArgumentException iae) {
                return null;
            }
            int width = dataMatrix.getWidth();
            int height = dataMatrix.getHeight();
            // Pixels are stored row by row, so (x, y) lands at y * width + x; for example x 5 in
            // row 2 of a 700-wide matrix is index 1405.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = dataMatrix.get(x, y) ? QRCodeActivity.getColor(CONTEXT, R.color.black) : 0xFFFFFFFF;
                }
            }

            // ARGB_4444 takes 2 bytes per pixel, which still holds the two colors used.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Resolves the color through ContextCompat; if that throws, it logs the error and reads it
     * through Resources.getColor instead.
     */
    public static final int getColor(Context context, int id) {

        try {
            return ContextCompat.getColor(context, id);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return context.getResources().getColor(id);
        }
    }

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
        finish();
    }

    /**
     * Compresses as JPEG at quality 80 and Base64-encodes without line breaks, the form that
     * onCreate and load decode. A null bitmap or any exception gives an empty string, which the
     * length check treats as no stored code.
     */
    public String getStringImage(Bitmap bmp) {

        try {
            if (bmp != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imageBytes = baos.toByteArray();
                String encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP).toString();
                return encodedImage;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return "";
    }

    public final void callSaveAndShare() {
        try {
            // The drawing cache captures the ImageView as currently shown, so sharing works for
            // both a decoded cached code and a fresh render; prefixing the name with the current
            // time in milliseconds gives saves made at different moments different names.
            QRCODE_IMG.buildDrawingCache();
            SaveAndShare.save(this, QRCODE_IMG.getDrawingCache(), System.currentTimeMillis() + "_" + CONTEXT.getResources().getString(R.string.app_name), "Share QR Code", CONTEXT.getResources().getString(R.string.accept_share));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only the storage request code is handled. Both permissions start as granted in the map and
     * are overwritten by the actual results, so an empty result, such as a cancelled request,
     * counts as granted; if either was refused, a toast shows and the screen closes.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void onRequestPermissionsResult(final int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_OLD_API:
                try {
                    Map<String, Integer> perm = new HashMap<>();
                    perm.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    perm.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++)
                        perm.put(permissions[i], grantResults[i]);
                    if (perm.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || perm.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(CONTEXT, getString(R.string.permission), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                break;
            default:
        }
    }

    /**
     * Requests write and read storage together when either is missing and returns false; it
     * returns true only when both are already granted, and false if the check throws.
     */
    public final boolean checkPhonePermission() {
        try {
            if (ContextCompat.checkSelfPermission(CONTEXT, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_OLD_API);
                return false;
            } else if (ContextCompat.checkSelfPermission(CONTEXT, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_OLD_API);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
}

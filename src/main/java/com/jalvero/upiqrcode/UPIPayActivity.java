/*
 * Lets the user supply a UPI handle by typing it or scanning a QR code, optionally verify it with
 * the server, and then open UPIQRScanActivity with the handle, payee name and raw data. Typed text
 * passes through validateUPI, then either goes straight to the next screen (submit) or through
 * Verify, VerifyRequest and back into onStatus (verify). Scanned text comes back through
 * onActivityResult, which parses it and fills the same fields. UPIID and UPINAME are shared by the
 * scan and verify paths, and each overwrites them. The location service is bound in onStart and
 * unbound in onStop; mService is used to start location updates before verification, after the
 * settings dialog, and after the location permission is granted.
 */
package com.jalvero.upiqrcode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.activity.QRCodeActivity;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.fancydialog.Animation;
import com.jalvero.fancydialog.FancyAlertDialogListener;
import com.jalvero.fancydialog.FancyAlertDialogs;
import com.jalvero.fancydialog.Icon;
import com.jalvero.listener.RequestListener;
import com.jalvero.qrcodescanner.QrCodeActivity;
import com.jalvero.service.LocationUpdatesService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as the click handler for its four buttons and as the RequestListener that VerifyRequest
 * reports back to through onStatus.
 */
public class UPIPayActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
	public final String TAG = "QRCScanner-MainActivity";
	public Context CONTEXT;
	public Common common;
	public SessionManager session;
	public Toolbar toolbar;
	public ProgressDialog pDialog;
	public RequestListener requestListener;
	public TextView errorNumber, payto;
	public EditText inputUPIID;
	public Button button;
	/**
	 * Extra key under which the scanner activity returns its decoded text; it is read in
	 * onActivityResult for REQUEST_CODE_QR_SCAN.
	 */
	public final String GOT_RESULT = "got_qr_scan_relult";
	public final String ERROR_DECODING_IMAGE = "error_decoding_image";
	/**
	 * Handle and payee name of the current payee; both the QR parse and a successful verification
	 * response overwrite them.
	 */
	public String UPIID, UPINAME;
	/**
	 * The two permission codes and REQUEST_PERMISSIONS_REQUEST_CODE are told apart in
	 * onRequestPermissionsResult, while REQUEST_CODE_QR_SCAN and REQUEST_CHECK_SETTINGS are told
	 * apart in onActivityResult, so values must stay distinct within each group.
	 */
	public static final int PERMISSION_REQUEST_FILE_CODE = 1, REQUEST_CODE_QR_SCAN = 101, PERMISSION_REQUEST_CAMERA_CODE = 2;
	/**
	 * Bound location service; it stays null until onServiceConnected runs after bindService in
	 * onStart, and onServiceDisconnected sets it back to null.
	 */
	public LocationUpdatesService mService = null;
	/**
	 * Tells onStop whether unbindService must be called.
	 */
	public boolean mBound = false;
	public LocationSettingsRequest mLocationSettingsRequest;
	public SettingsClient mSettingsClient;
	public static final int REQUEST_CHECK_SETTINGS = 100;
	public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

	// Monitors the state of the connection to the service.
	public final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast relies on LocationUpdatesService returning its own LocalBinder, which is
			// what a local in-process binding yields.
			LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Android calls this only when the service connection is lost unexpectedly, not on
			// unbindService, which is why onStop clears mBound itself.
			mService = null;
			mBound = false;
		}
	};

	/**
	 * Called when upiscan Activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upiscan);
		
		// CONTEXT is the activity itself, so the later casts of CONTEXT to Activity succeed.
		CONTEXT = this;
		// Passing this activity as the listener routes verification responses into onStatus.
		requestListener = this;
		session = new SessionManager(CONTEXT);
		common = new Common(CONTEXT);

		// Non-cancelable progress dialog shown during verification; onStatus dismisses it first
		// for every response type.
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(CONTEXT.getResources().getString(R.string.UPI_SCAN));
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		payto = (TextView) findViewById(R.id.payto);
		inputUPIID = (EditText) findViewById(R.id.input_upiid);
		// requestFocus sets the soft input mode to always visible, but the setSoftInputMode call
		// further down overrides it with always hidden.
		requestFocus(inputUPIID);
		errorNumber = (TextView) findViewById(R.id.errorNumber);
		// The tick stays hidden until a SUCCESS verification response arrives.
		findViewById(R.id.success_tick).setVisibility(View.GONE);

		findViewById(R.id.verify).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.QRCODE_IMG).setOnClickListener(this);
		findViewById(R.id.my_QRCode).setOnClickListener(this);

		// The watcher re-runs validation as the user types, so a shown error disappears once text
		// is entered.
		inputUPIID.addTextChangedListener(new MyTextWatcher(inputUPIID));

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Without fine location permission, an explanation dialog appears whose positive button
		// triggers the system request; with permission already granted, only a disabled location
		// setting leads to the settings dialog.
		if (!checkPermissions()) {
			new FancyAlertDialogs.Builder(CONTEXT)
					.setBackgroundColor(Color.parseColor(AppConfig.WHITE))
					.setTitle(getString(R.string.location_permission))
					.setMessage(getString(R.string.location_des))
					.setNegativeBtnText(getResources().getString(R.string.cancel))
					.setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
					.setPositiveBtnText(getResources().getString(R.string.grant_permission))
					.setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
					.setAnimation(Animation.POP)
					.isCancellable(false)
					.setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.location), Icon.Visible)
					.OnPositiveClicked(new FancyAlertDialogListener() {
						@Override
						public void OnClick() {
							// Permission is checked again because it may have been granted while
							// the dialog was open.
							if (!checkPermissions()) {
								requestPermissions();
							}
						}

					})
					.OnNegativeClicked(new FancyAlertDialogListener() {
						@Override
						public void OnClick() {
						}
					})
					.build();
		} else {
			if (!Common.isLocationEnabled(CONTEXT)) {
				showSettingDialog();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each case also has its own try block, so an exception is printed and sent to Crashlytics
		// instead of crashing the screen.
		try {
			switch (v.getId()) {
				case R.id.QRCODE_IMG:
					try {
						// The scanner needs both storage and camera permission, requested one per
						// tap: storage first, then camera on a later tap, and the scanner starts
						// only once both are granted.
						if (!checkPermissionFile()) {
							new FancyAlertDialogs.Builder(CONTEXT)
									.setBackgroundColor(Color.parseColor(AppConfig.WHITE))
									.setTitle(getString(R.string.storage_permission))
									.setMessage(getString(R.string.storage_des))
									.setNegativeBtnText(getResources().getString(R.string.cancel))
									.setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
									.setPositiveBtnText(getResources().getString(R.string.grant_permission))
									.setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
									.setAnimation(Animation.POP)
									.isCancellable(false)
									.setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.files), Icon.Visible)
									.OnPositiveClicked(new FancyAlertDialogListener() {
										@Override
										public void OnClick() {
											if (!checkPermissionFile()) {
												requestPermissionsFile();
											}
										}

									})
									.OnNegativeClicked(new FancyAlertDialogListener() {
										@Override
										public void OnClick() {
										}
									})
									.build();
						} else {
							if (!checkPermissionCamera()) {
								new FancyAlertDialogs.Builder(CONTEXT)
										.setBackgroundColor(Color.parseColor(AppConfig.WHITE))
										.setTitle(getString(R.string.camera_permission))
										.setMessage(getString(R.string.camera_des))
										.setNegativeBtnText(getResources().getString(R.string.cancel))
										.setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
										.setPositiveBtnText(getResources().getString(R.string.grant_permission))
										.setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
										.setAnimation(Animation.POP)
										.isCancellable(false)
										.setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.camera), Icon.Visible)
										.OnPositiveClicked(new FancyAlertDialogListener() {
											@Override
											public void OnClick() {
												if (!checkPermissionCamera()) {
													requestPermissionsCamera();
												}
											}

										})
										.OnNegativeClicked(new FancyAlertDialogListener() {
											@Override
											public void OnClick() {
											}
										})
										.build();
							} else {
								if (checkPermissionFile() && checkPermissionCamera()) {
									Intent intent = new Intent(UPIPayActivity.this, QrCodeActivity.class);
									// The scanner result returns to onActivityResult under
									// REQUEST_CODE_QR_SCAN.
									startActivityForResult(intent, REQUEST_CODE_QR_SCAN);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().log(TAG);
						FirebaseCrashlytics.getInstance().recordException(e);

					}
					break;

				case R.id.btn_submit:
					try {
						// Submit skips server verification: it passes an empty account name and
						// the typed handle as both handle and data, then finishes this screen so
						// that back does not return to it.
						if (validateUPI()) {

							Intent in = new Intent(CONTEXT, UPIQRScanActivity.class);
							in.putExtra(AppConfig.ACNAME, "");
							in.putExtra(AppConfig.UPIHANDLE, inputUPIID.getText().toString().trim());
							in.putExtra(AppConfig.UPIDATA, inputUPIID.getText().toString().trim());
							((Activity) CONTEXT).startActivity(in);
							((Activity) CONTEXT).finish();
							((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

						}
					} catch (Exception e) {
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().log(TAG);
						FirebaseCrashlytics.getInstance().recordException(e);

					}
					break;
				case R.id.verify:
					try {
						// Verify needs location permission, a nonblank handle and location turned
						// on; location updates are started on the bound service before the server
						// call, which itself sends the location saved in the session.
						if (checkPermissions()) {
							if (validateUPI() && Common.isLocationEnabled(CONTEXT)) {
								mService.requestLocationUpdates();
								Verify(inputUPIID.getText().toString().trim());
							} else {
								// When validation fails but location is on, nothing more happens
								// here, because validateUPI has already shown the error text.
								if (!Common.isLocationEnabled(CONTEXT)) {
									showSettingDialog();
								}
							}
						} else {
							new FancyAlertDialogs.Builder(CONTEXT)
									.setBackgroundColor(Color.parseColor(AppConfig.WHITE))
									.setTitle(getString(R.string.location_permission))
									.setMessage(getString(R.string.location_des))
									.setNegativeBtnText(getResources().getString(R.string.cancel))
									.setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
									.setPositiveBtnText(getResources().getString(R.string.grant_permission))
									.setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
									.setAnimation(Animation.POP)
									.isCancellable(false)
									.setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.location), Icon.Visible)
									.OnPositiveClicked(new FancyAlertDialogListener() {
										@Override
										public void OnClick() {

											if (!checkPermissions()) {
												requestPermissions();
											}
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
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().log(TAG);
						FirebaseCrashlytics.getInstance().recordException(e);

					}
					break;

				case R.id.my_QRCode:
					try {
						// Opens the user's own QR code screen; this activity is not finished, so
						// back returns to it.
						Intent i = new Intent(CONTEXT, QRCodeActivity.class);
						startActivity(i);
						((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
					} catch (Exception e) {
						e.printStackTrace();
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
	 * Validating form
	 */
	public final boolean validateUPI() {
		try {
			// Only emptiness after trimming is checked; any nonblank text, such as " x@y ", passes
			// with no format check.
			if (inputUPIID.getText().toString().trim().length() < 1) {
				errorNumber.setText(getString(R.string.err_msg_upi));
				errorNumber.setVisibility(View.VISIBLE);
				requestFocus(inputUPIID);
				return false;
			}
			errorNumber.setVisibility(View.GONE);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);

		}
		// If an exception occurs while validating, the method reports the input as valid and
		// callers carry on.
		return true;
	}

	public final void requestFocus(View view) {
		// The keyboard mode changes only if the view actually took focus.
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/*Request UPI handle verification from server*/

	public void Verify(final String upiId) {
		try {
			// Without a network connection a warning dialog appears and no request is sent, so the
			// progress dialog is never shown.
			if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

				pDialog.setMessage(getResources().getString(R.string.please_wait));
				showDialog();
				// Request parameters are the session's API token and user name, the handle, the
				// last location saved in the session, and the response format.
				Map<String, String> map = new HashMap<>();
				map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
				map.put(AppConfig.TRANSFERER, session.getUSER_NAME());
				map.put(AppConfig.UPIHANDLE, upiId);
				map.put(AppConfig.LATLONG, session.getDeviceLOC());
				map.put(AppConfig.FORMAT, AppConfig.JSON);

				// The response arrives asynchronously in onStatus through requestListener.
				VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.VERIFY_UPI_AC, map);
			} else {
				new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn))
						.show();
			}
		} catch (Exception e) {
			// Exceptions here are only printed, not reported to Crashlytics.
			e.printStackTrace();
		}

	}

	/*Response from upi verify*/

	@Override
	public void onStatus(final String type, final String responseData) {
		try {
			// Hiding the dialog before any parsing means it also closes when the response leads to
			// an error dialog or an exception.
			hideDialog();
			// Type "UPI" carries a JSON body. "FAILED" shows an error dialog, while "ERROR" and
			// any other type show a warning dialog, each using responseData as the message text.
			if (type.equals("UPI")) {
				// Bodies equal to "null", "" or "[]" are ignored without any message, and missing
				// JSON keys default to empty strings.
				if (!responseData.equals("null") && !responseData.equals("") && !responseData.equals("[]")) {
					JSONObject jsonObject = new JSONObject(responseData);
					String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
					String message = jsonObject.has("remark") ? jsonObject.getString("remark") : "";
					String acname = jsonObject.has("acname") ? jsonObject.getString("acname") : "";

					// Only the exact status "SUCCESS" counts; any other status, including a
					// missing one, toasts the server's remark, which is empty if the response has
					// no remark.
					if (status.equals("SUCCESS")) {

						UPIID = inputUPIID.getText().toString().trim();
						UPINAME = acname;
						payto.setText("Pay to " + UPINAME);
						findViewById(R.id.success_tick).setVisibility(View.VISIBLE);

						// The next screen opens only if the server returned a nonempty acname.
						// With an empty name, the tick and a bare "Pay to " label still show.
						// Unlike submit, this path does not finish the activity.
						if (UPIID.length() > 0 && UPINAME.length() > 0) {
							Intent in = new Intent(CONTEXT, UPIQRScanActivity.class);
							in.putExtra(AppConfig.ACNAME, UPINAME);
							in.putExtra(AppConfig.UPIHANDLE, UPIID);
							in.putExtra(AppConfig.UPIDATA, UPIID);
							((Activity) CONTEXT).startActivity(in);
							((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
						}

					} else {
						Toast.makeText(CONTEXT, message, Toast.LENGTH_LONG).show();
					}
				}

			} else if (type.equals("FAILED")) {
				new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops))
						.setContentText(responseData)
						.show();
			} else if (type.equals("ERROR")) {
				new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
						.setContentText(responseData)
						.show();
			} else {
				new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
						.setContentText(responseData)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}

	}

	/**
	 * The isShowing guard makes repeated calls harmless.
	 */
	public final void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	/**
	 * The isShowing guard lets onStatus call this even when no dialog was shown.
	 */
	public final void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// super is called first, then the request code decides between the scan result and the
		// location settings result.
		switch (requestCode) {
			case REQUEST_CODE_QR_SCAN:
				try {
					// A cancelled scan or a missing result intent returns without any message.
					if (resultCode != RESULT_OK) {
						return;
					}

					if (data == null)
						return;
					//Getting the passed result
					String result = data.getStringExtra(GOT_RESULT);
					if (result != null) {
						try {

							if (result.contains("upi://pay?")) {
								String[] acc = result.replace("upi://pay?", "").split("&");
								UPIID = "";
								UPINAME = "";
								for (String ac : acc) {
									if (ac.contains("pa=")) {
										UPIID = ac.replaceFirst("pa=", "");
									}

									if (ac.contains("pn=")) {
										UPINAME = ac.replaceFirst("pn=", "");
										UPINAME = UPINAME.replaceFirst("%20", " ");
									}
								}

								// Each field is filled on its own, so a code carrying only a
								// handle still populates the input box.
								if (UPIID.length() > 0) {
									inputUPIID.setText(UPIID);
									inputUPIID.setSelection(inputUPIID.length());
								}

								if (UPINAME.length() > 0) {
									payto.setText("Pay to " + UPINAME);
								}

								// Navigation from a scan needs both a handle and a name, and
								// passes the whole scanned string as data, whereas the verify path
								// passes only the handle.
								if (UPIID.length() > 0 && UPINAME.length() > 0 && result.length() > 0) {

									Intent in = new Intent(CONTEXT, UPIQRScanActivity.class);
									in.putExtra(AppConfig.ACNAME, UPINAME);
									in.putExtra(AppConfig.UPIHANDLE, UPIID);
									in.putExtra(AppConfig.UPIDATA, result);
									((Activity) CONTEXT).startActivity(in);
									((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

								}
							}
						} catch (Exception ex) {
							// Any failure while parsing shows a generic toast instead of
							// propagating.
							Toast.makeText(CONTEXT, getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(CONTEXT, getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Result of the location settings resolution started in showSettingDialog: OK starts
			// location updates on the bound service, and cancel leaves things as they are.
			case REQUEST_CHECK_SETTINGS:
				try {
					switch (resultCode) {
						case Activity.RESULT_OK:
							mService.requestLocationUpdates();
							break;
						case Activity.RESULT_CANCELED:
							break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Checking for runtime storage permission
	 */
	public final boolean checkPermissionFile() {
		// Checks only read access to external storage, which the scan button requires before
		// opening the scanner.
		return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * Requesting for runtime permissions if not given.
	 */
	public final void requestPermissionsFile() {
		// The result arrives in onRequestPermissionsResult under PERMISSION_REQUEST_FILE_CODE.
		boolean shouldProvideRationale =
				ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_EXTERNAL_STORAGE);

		// True if the user denied the request previously, but didn't check the
		// "Don't ask again" checkbox; the request is made either way.

		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
				PERMISSION_REQUEST_FILE_CODE);

	}

	/**
	 * Checking for runtime Camera
	 */
	public final boolean checkPermissionCamera() {
		// Second permission the scan button requires, checked only after storage is granted.
		return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA);
	}

	/**
	 * Requesting for runtime permissions if not given.
	 */
	public final void requestPermissionsCamera() {
		// The result arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CAMERA_CODE.
		boolean shouldProvideRationale =
				ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.CAMERA);

		// True if the user denied the request previously, but didn't check the
		// "Don't ask again" checkbox.
		if (shouldProvideRationale) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
					PERMISSION_REQUEST_CAMERA_CODE);
		} else {

			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
					PERMISSION_REQUEST_CAMERA_CODE);
		}
	}

	/**
	 * Returns the current state of the permissions needed.
	 */
	public final boolean checkPermissions() {
		// Only fine location is checked, so a grant of coarse location alone still counts as
		// missing.
		return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/**
	 * The result arrives in onRequestPermissionsResult under REQUEST_PERMISSIONS_REQUEST_CODE.
	 */
	public final void requestPermissions() {
		boolean shouldProvideRationale =
				ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.ACCESS_FINE_LOCATION);

		// True if the user denied the request previously, but didn't check the
		// "Don't ask again" checkbox.
		if (shouldProvideRationale) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_PERMISSIONS_REQUEST_CODE);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_PERMISSIONS_REQUEST_CODE);
		}
	}

	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// Three separate checks follow, one per request code. Each reads only grantResults[0]
		// because each request asks for exactly one permission, and an empty array means the
		// prompt was interrupted.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (AppConfig.LOG) Log.e(TAG, "onRequestPermissionResult");

		if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
			if (grantResults.length <= 0) {
				// If user interaction was interrupted, the permission request is cancelled and you
				// receive empty arrays.
				if (AppConfig.LOG) Log.e(TAG, "User interaction was cancelled.");
			} else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Granting location starts updates on the bound service at once.
				mService.requestLocationUpdates();
			} else {
				// Permission denied.
				Snackbar.make(
						findViewById(R.id.coordinatorprepaid),
						R.string.permission_denied_explanation,
						Snackbar.LENGTH_INDEFINITE)
						.setAction(R.string.settings, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Build intent that displays the App settings screen.

								Intent intent = new Intent();
								// Denial shows an indefinite snackbar whose Settings action opens
								// the app details page in a new task, where the user can grant the
								// permission by hand.
								intent.setAction(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								// The settings screen opens for the fixed package name
								// "com.jalvero", not for the running context's package.
								Uri uri = Uri.fromParts("package",
										"com.jalvero", null);
								intent.setData(uri);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}).show();
			}
		}


		// A storage grant triggers nothing further; the user has to tap the scan button again to
		// continue.
		if (requestCode == PERMISSION_REQUEST_FILE_CODE) {
			if (grantResults.length <= 0) {
				// If user interaction was interrupted, the permission request is cancelled and you
				// receive empty arrays.
				if (AppConfig.LOG) Log.e(TAG, "User interaction was cancelled.");
			} else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			} else {
				// Permission denied.
				Snackbar.make(
						findViewById(R.id.coordinatorprepaid),
						R.string.permission_denied_explanation,
						Snackbar.LENGTH_INDEFINITE)
						.setAction(R.string.settings, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Build intent that displays the App settings screen.

								Intent intent = new Intent();
								intent.setAction(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package",
										"com.jalvero", null);
								intent.setData(uri);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}).show();
			}
		}

		// A camera grant likewise triggers nothing further; the next tap on the scan button opens
		// the scanner.
		if (requestCode == PERMISSION_REQUEST_CAMERA_CODE) {
			if (grantResults.length <= 0) {
				// If user interaction was interrupted, the permission request is cancelled and you
				// receive empty arrays.
				if (AppConfig.LOG) Log.e(TAG, "User interaction was cancelled.");
			} else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			} else {
				// Permission denied.
				Snackbar.make(
						findViewById(R.id.coordinatorprepaid),
						R.string.permission_denied_explanation,
						Snackbar.LENGTH_INDEFINITE)
						.setAction(R.string.settings, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Build intent that displays the App settings screen.

								Intent intent = new Intent();
								intent.setAction(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package",
										"com.jalvero", null);
								intent.setData(uri);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}).show();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// BIND_AUTO_CREATE creates the service if it is not running; mService becomes usable only
		// after onServiceConnected runs.
		bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// The binding is released in onStop and made again in onStart.
		if (mBound) {
			// Unbind from the service.
			unbindService(mServiceConnection);
			// mBound is cleared here because a normal unbind does not call onServiceDisconnected.
			mBound = false;
		}
		super.onStop();
	}

	public final void showSettingDialog() {
		// Builds a high-accuracy request with a 10000 ms interval and a 5000 ms fastest interval
		// and asks Play services whether the device settings satisfy it. Success needs no action;
		// a resolvable failure shows the system dialog, whose outcome returns to onActivityResult
		// under REQUEST_CHECK_SETTINGS.
		mSettingsClient = LocationServices.getSettingsClient(CONTEXT);
		LocationRequest locationRequest = new LocationRequest();
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(5000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		builder.addLocationRequest(locationRequest);
		mLocationSettingsRequest = builder.build();

		try {
			mSettingsClient
					.checkLocationSettings(mLocationSettingsRequest)
					.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
						@SuppressLint("MissingPermission")
						@Override
						public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

						}
					})
					.addOnFailureListener(this, new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							// The failure is cast to ApiException, and every status other than
							// RESOLUTION_REQUIRED is ignored.
							int statusCode = ((ApiException) e).getStatusCode();
							switch (statusCode) {
								case CommonStatusCodes.RESOLUTION_REQUIRED:
									try {
										// Show the dialog by calling startResolutionForResult(), and check the
										// result in onActivityResult().
										ResolvableApiException rae = (ResolvableApiException) e;
										rae.startResolutionForResult(UPIPayActivity.this, REQUEST_CHECK_SETTINGS);
									} catch (IntentSender.SendIntentException sie) {

									}
									break;
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
		}

	}

	/**
	 * @description Text Watcher for edit text
	 */
	public class MyTextWatcher implements TextWatcher {

		/**
		 * The view whose id picks the branch in onTextChanged; only input_upiid is handled.
		 */
		public View view;

		private MyTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			switch (view.getId()) {
				case R.id.input_upiid:
					try {
						// Nonblank text calls validateUPI, which hides the error, and blank text
						// hides it directly, so typing never shows the empty-handle error; that
						// error appears only from the button taps.
						if (!inputUPIID.getText().toString().trim().isEmpty()) {
							validateUPI();
						} else {
							errorNumber.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().log(TAG);
						FirebaseCrashlytics.getInstance().recordException(e);

					}
					break;
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	}

}

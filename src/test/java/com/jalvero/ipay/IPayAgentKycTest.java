/*
 * Runs the agent's iPay e-KYC from the form, through a resent OTP, to completion. The test first
 * gives Robolectric a GPS fix and a binder for LocationUpdatesService, so KYCIPayActivity gets its
 * service. It then registers, resends the OTP and submits 1234, finally waiting for the session's
 * login response to mark the agent approved.
 */
package com.jalvero.ipay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.jalvero.R;
import com.jalvero.ipaykyc.KYCIPayActivity;
import com.jalvero.ipaykyc.KycOtpIPayActivity;
import com.jalvero.network.CustomVolleyRequestQueue;
import com.jalvero.service.LocationUpdatesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/** The agent's iPay e-KYC (KYCIPayActivity, opened from the home with no extras) on a device with a location fix. */
@RunWith(RobolectricTestRunner.class)
public class IPayAgentKycTest extends IPayTestBase {

    @Test
    public void aResentOtpCompletesTheEkyc() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        // Enabling GPS and setting a last known location at 18.52, 73.85 makes a fix available.
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Binding LocationUpdatesService is answered with that service's own binder, so the
        // activity's connection receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class),
                Robolectric.setupService(LocationUpdatesService.class).onBind(null));

        KYCIPayActivity kyc = start(KYCIPayActivity.class, new Intent());
        // mService set means the service is bound; registering earlier would find no location
        // service.
        waitFor(() -> kyc.mService != null);
        kyc.findViewById(R.id.btn_reg).performClick();
        KycOtpIPayActivity otp = next(kyc, KycOtpIPayActivity.class);

        // the resend's reply and the session refresh that follows it
        String first = otp.otpReferenceID;
        int[] finished = {0};
        // The listener counts each finished request on the shared queue. It is added before the
        // click, so both requests are counted.
        CustomVolleyRequestQueue.getInstance(app).getRequestQueue().addRequestFinishedListener(request -> finished[0]++);
        otp.findViewById(R.id.otpresend).performClick();
        waitFor(() -> finished[0] == 2);
        // A resend gives a new reference id, which the submit below uses.
        assertTrue(!otp.otpReferenceID.equals(first));

        type(otp, R.id.input_otp, "1234");
        assertTrue(answer(() -> otp.findViewById(R.id.btn_reg).performClick()).contains("e-KYC completed"));
        waitFor(() -> session.LOGIN_RESPONSE().isIsipaykycapproved());
    }
}

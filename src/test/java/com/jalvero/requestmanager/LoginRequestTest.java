/*
 * Exercises LoginRequest against the server run by StubServerRule, one request per send(): a plain
 * login, the token check, the OTP step and an unreachable host. Each test clears the singleton
 * first, then reads what the login wrote through a fresh SessionManager. send() idles the main
 * looper itself so that the listener call Volley posts there gets run.
 */
package com.jalvero.requestmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.testing.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstance() {
        // the singleton keeps the first context; each test has a new application
        LoginRequest.mInstance = null;
    }

    /** Sends one request and waits (bounded) for the listener, which Volley calls on the main looper. */
    private String[] send(String user, String password, boolean tokenCheck, String url, String... otp) throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        // Only the first extra argument is used, as the OTP for the OTP login URL.
        if (otp.length > 0)
            params.put(AppConfig.OTP, otp[0]);
        String[] got = new String[2];
        LoginRequest.getInstance(context).serverRequest((status, message) -> {
            got[0] = status;
            got[1] = message;
        }, user, password, tokenCheck, url, params);
        // Tries at most 200 rounds of 50 ms, about 10 seconds, and then returns with got[0] still
        // null.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return got;
    }

    @Test
    public void goodLoginFillsSessionAndTokenChecks() throws Exception {
        assertEquals("SUCCESS", send("9000000001", "retail@123", false, AppConfig.USER_LOGIN_URL)[0]);
        SessionManager session = new SessionManager(context);
        // A real token is longer than the "00" left after a failed login.
        assertTrue(session.getUSER_API_TOKEN().length() > 2);
        assertEquals("1500.00", session.getUSER_BALANCE());
        assertEquals("Vendor", session.getUSER_ROLE());
        assertEquals("APPROVED", session.getKycStatus());
        assertTrue(session.LOGIN_RESPONSE().isEnableutilities());
        assertEquals("27ABCDE1234F1Z5", session.LOGIN_RESPONSE().getKyc().getGstin());
        assertTrue(session.getUSER_LOGIN().equals("login") && !session.getDeviceID().equals("0") && session.getTariffsMplan());

        // The token check passes with the stored token, and after setApiToken resets the session
        // the same check fails.
        assertEquals("SUCCESS", send(session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL)[0]);
        session.setApiToken("logout", "00", "00");
        assertEquals("FAILED", send("9000000001", "1", true, AppConfig.VERIFYTOKE_URL)[0]);
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        String[] got = send("9000000001", "wrong", false, AppConfig.USER_LOGIN_URL);
        assertEquals("FAILED", got[0]);
        assertEquals("Invalid user name or password", got[1]);
        // A failed login leaves the token at "00".
        assertEquals("00", new SessionManager(context).getUSER_API_TOKEN());
    }

    @Test
    public void otpUserNeedsOtpStep() throws Exception {
        // This user gets LOGINOTP first, and only the right code sent to USER_LOGIN_OTP_URL
        // completes the login.
        assertEquals("LOGINOTP", send("9000000005", "otp@123", false, AppConfig.USER_LOGIN_URL)[0]);
        assertEquals("FAILED", send("9000000005", "otp@123", false, AppConfig.USER_LOGIN_OTP_URL, "000000")[0]);
        assertEquals("SUCCESS", send("9000000005", "otp@123", false, AppConfig.USER_LOGIN_OTP_URL, "654321")[0]);
    }

    @Test
    public void unreachableServerIsError() throws Exception {
        int port;
        // Binding to port 0 picks a free port, and closing the socket leaves nothing listening
        // there.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertEquals("ERROR", send("9000000001", "retail@123", false, "https://127.0.0.1:" + port + "/ws/mobile/v5/login")[0]);
        // On ERROR the session is not marked as logged in.
        assertFalse(new SessionManager(context).getUSER_LOGIN().equals("login"));
    }
}

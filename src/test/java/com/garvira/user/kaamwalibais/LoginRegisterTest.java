/*
 * Tests three flows of the login screen against the local web service: login, two-step
 * registration with an OTP, and the forgotten-password reset that reuses the same OTP screen. Each
 * step is judged by the toast it raises or by the fragment shown in container_body_login. Success
 * shows as the activity finishing, the home screen starting and the user stored in shared
 * preferences. server.otpSentTo reads the OTP the service issued for a mobile, so tests type it as
 * a user would after receiving it.
 */
package com.garvira.user.kaamwalibais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.Activity.ActivityLogin;
import com.garvira.user.kaamwalibais.Fragment.FragmentLogin;
import com.garvira.user.kaamwalibais.Fragment.FragmentRegisterOne;
import com.garvira.user.kaamwalibais.Fragment.FragmentRegisterTwo;
import com.garvira.user.kaamwalibais.Fragment.FragmentResetPassword;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LoginRegisterTest extends AppTest {

    private ActivityLogin start() {
        return Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    @Test
    public void logIn_storesTheUserAndOpensHome() {
        ActivityHome home = logIn();
        // A successful login stores the user's id, first name and a status flag of true in the
        // preferences named by Constants.shrdPfrnc.
        assertEquals("1", prefs().getString("userID", ""));
        assertEquals("Asha", prefs().getString("first_name", ""));
        assertTrue(prefs().getBoolean("status", false));
        assertTrue(shown(home, R.id.container_body) instanceof com.garvira.user.kaamwalibais.Fragment.FragmentHome);
    }

    @Test
    public void logIn_checksTheFormAndRefusesAWrongPassword() {
        // The checks run in a fixed order, each stopping the submit at the first failure: empty
        // mobile, a five-digit mobile, empty password, then the server's refusal.
        ActivityLogin login = start();
        click(login, R.id.inputLogin);
        waitForToast("Enter the mobile no");
        type(login, R.id.inputMobile, "98765");
        click(login, R.id.inputLogin);
        waitForToast("Enter your 10 digit mobile no");
        type(login, R.id.inputMobile, "9876543210");
        click(login, R.id.inputLogin);
        waitForToast("Enter the password");
        type(login, R.id.inputPassword, "wrong");
        click(login, R.id.inputLogin);
        waitForToast("Invalid mobile/email or password");
        assertFalse(login.isFinishing());
        // A refused login leaves the status flag unset, read here with false as the default.
        assertFalse(prefs().getBoolean("status", false));
    }

    private ActivityLogin fillRegisterForm(String mobile) {
        ActivityLogin login = start();
        click(login, R.id.inputRegister);
        assertTrue(shown(login, R.id.container_body_login) instanceof FragmentRegisterOne);
        type(login, R.id.inputFirstNameReg, "Meena");
        type(login, R.id.inputLasttNameReg, "Kulkarni");
        type(login, R.id.inputEmailReg, "meena@example.com");
        type(login, R.id.inputMobileReg, mobile);
        type(login, R.id.inputPasswordReg, "meena12");
        type(login, R.id.inputConfPassReg, "meena12");
        type(login, R.id.inputAddress, "4 Station Road");
        type(login, R.id.inputPincode, "400601");
        ((Spinner) login.findViewById(R.id.spinnerCity)).setSelection(3);
        RadioGroup gender = login.findViewById(R.id.radioGroup);
        ((RadioButton) gender.getChildAt(1)).setChecked(true);
        // The spinner's selection reaches FragmentRegisterOne's static city field through its
        // listener on the looper, hence the wait; position 3 is Thane.
        waitUntil(() -> FragmentRegisterOne.city.equals("Thane"));
        return login;
    }

    @Test
    public void register_withTheOtpCreatesTheAccount() {
        ActivityLogin login = fillRegisterForm("9000000001");
        // The state field shows Maharashtra though the form never typed into it.
        assertEquals("Maharashtra", text(login, R.id.inputState));
        click(login, R.id.ContinueReg);
        waitUntil(() -> shown(login, R.id.container_body_login) instanceof FragmentRegisterTwo);
        // The OTP screen shows the mobile with the +91 prefix.
        assertEquals("+91 9000000001", text(login, R.id.registerTwoMobile));

        // Typing the OTP the server issued for this mobile completes registration: the activity
        // finishes and opens home with the new user stored.
        type(login, R.id.inputOTP, server.otpSentTo("9000000001"));
        click(login, R.id.inputSubmitOTP);
        waitUntil(login::isFinishing);
        next(login, ActivityHome.class);
        assertEquals("9000000001", prefs().getString("mobile", ""));
        assertEquals("Meena", prefs().getString("first_name", ""));
        assertTrue(prefs().getBoolean("status", false));
    }

    @Test
    public void register_refusesAWrongOtpAndResendIssuesANewOne() {
        ActivityLogin login = fillRegisterForm("9000000002");
        click(login, R.id.ContinueReg);
        waitUntil(() -> shown(login, R.id.container_body_login) instanceof FragmentRegisterTwo);
        String first = server.otpSentTo("9000000002");
        // Picking 2222 when the issued OTP is 1111, and 1111 otherwise, makes the code typed
        // always wrong.
        type(login, R.id.inputOTP, first.equals("1111") ? "2222" : "1111");
        click(login, R.id.inputSubmitOTP);
        waitForToast("Invalid OTP");
        assertFalse(login.isFinishing());

        // The OTP fragment is kept by identity because Resend puts up a new OTP screen, so the
        // wait needs both the type and a different instance before the new OTP is read.
        Object otpScreen = shown(login, R.id.container_body_login);
        click(login, R.id.inputResend);
        waitUntil(() -> shown(login, R.id.container_body_login) instanceof FragmentRegisterTwo
                && shown(login, R.id.container_body_login) != otpScreen);
        // The server's latest OTP for the mobile is the resent one, and it is accepted.
        type(login, R.id.inputOTP, server.otpSentTo("9000000002"));
        click(login, R.id.inputSubmitOTP);
        waitUntil(login::isFinishing);
    }

    @Test
    public void register_anIncomingSmsSubmitsTheOtp() {
        ActivityLogin login = fillRegisterForm("9000000003");
        click(login, R.id.ContinueReg);
        waitUntil(() -> shown(login, R.id.container_body_login) instanceof FragmentRegisterTwo);
        type(login, R.id.inputOTP, server.otpSentTo("9000000003"));

        // The OTP is typed first, so the broadcast only has to trigger the submit; its pdus extra
        // holds a single one-byte array.
        Bundle extras = new Bundle();
        extras.putSerializable("pdus", new Object[] {new byte[] {0}});
        // The SMS_RECEIVED action goes out through sendBroadcast and reaches whatever receiver is
        // registered for it while the OTP screen is up.
        login.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(extras));
        waitUntil(login::isFinishing);
        assertEquals("9000000003", prefs().getString("mobile", ""));
    }

    @Test
    public void register_checksTheForm() {
        ActivityLogin login = fillRegisterForm("9000000004");
        // An email without @ is refused; the mixed-case one with digits and a four-part domain
        // then passes, since the next toast is about the password.
        type(login, R.id.inputEmailReg, "meena.example.com");
        click(login, R.id.ContinueReg);
        waitForToast("incorrect emailId");
        type(login, R.id.inputEmailReg, "Meena.K@Mail2.Example.co.in");
        type(login, R.id.inputConfPassReg, "other");
        click(login, R.id.ContinueReg);
        waitForToast("Password mismatch");
        type(login, R.id.inputConfPassReg, "meena12");
        ((Spinner) login.findViewById(R.id.spinnerCity)).setSelection(0);
        waitUntil(() -> FragmentRegisterOne.city.equals(""));
        click(login, R.id.ContinueReg);
        waitForToast("Select city");
        ((Spinner) login.findViewById(R.id.spinnerCity)).setSelection(1);
        // With city 1 and the seeded user's mobile every local check passes, so the server reports
        // the account exists and step one stays shown.
        type(login, R.id.inputMobileReg, "9876543210");
        click(login, R.id.ContinueReg);
        waitForToast("Mobile or email already registered");
        assertTrue(shown(login, R.id.container_body_login) instanceof FragmentRegisterOne);
    }

    @Test
    public void forgotPassword_resetsItWithTheOtp() {
        ActivityLogin login = start();
        type(login, R.id.inputMobile, "9876543210");
        // Forgot password takes the mobile typed on the login form and opens the same OTP screen
        // that registration uses.
        click(login, R.id.inputForgot);
        waitUntil(() -> shown(login, R.id.container_body_login) instanceof FragmentRegisterTwo);
        assertEquals("+91 9876543210", text(login, R.id.registerTwoMobile));
        type(login, R.id.inputOTP, server.otpSentTo("9876543210"));
        click(login, R.id.inputSubmitOTP);
        waitUntil(() -> shown(login, R.id.container_body_login) instanceof FragmentResetPassword);

        type(login, R.id.inputPasswordReset, "newpass");
        type(login, R.id.inputCnfPasswordReset, "newpas");
        click(login, R.id.resetPswrdBtn);
        waitForToast("Password mismatch");
        type(login, R.id.inputCnfPasswordReset, "newpass");
        click(login, R.id.resetPswrdBtn);
        waitUntil(() -> shown(login, R.id.container_body_login) instanceof FragmentLogin);

        // The reset returns to the login form, where the old password is now refused and the new
        // one admitted.
        type(login, R.id.inputMobile, "9876543210");
        type(login, R.id.inputPassword, "secret1");
        click(login, R.id.inputLogin);
        waitForToast("Invalid mobile/email or password");
        type(login, R.id.inputPassword, "newpass");
        click(login, R.id.inputLogin);
        waitUntil(login::isFinishing);
        next(login, ActivityHome.class);
    }

    @Test
    public void forgotPassword_refusesAnUnknownMobileAWrongOtpAndALapsedCheck() throws Exception {
        ActivityLogin login = start();
        // 9111111111 is not among the server's users, so the request is refused.
        type(login, R.id.inputMobile, "9111111111");
        click(login, R.id.inputForgot);
        waitForToast("Mobile no is not registered");
        type(login, R.id.inputMobile, "9876543210");
        click(login, R.id.inputForgot);
        waitUntil(() -> shown(login, R.id.container_body_login) instanceof FragmentRegisterTwo);
        String otp = server.otpSentTo("9876543210");
        type(login, R.id.inputOTP, otp.equals("1111") ? "2222" : "1111");
        click(login, R.id.inputSubmitOTP);
        // A wrong OTP raises no toast here; the test waits for a log entry under the tag Two and
        // checks that the OTP screen is still shown.
        waitUntil(() -> !ShadowLog.getLogsForTag("Two").isEmpty());
        assertTrue(shown(login, R.id.container_body_login) instanceof FragmentRegisterTwo);

        type(login, R.id.inputOTP, otp);
        click(login, R.id.inputSubmitOTP);
        waitUntil(() -> shown(login, R.id.container_body_login) instanceof FragmentResetPassword);
        // stopServer and startServer give a new server on a free port that has not seen this
        // mobile's OTP check; the reset sent to it is answered with Mobile not verified and the
        // reset screen stays.
        stopServer();
        startServer();
        type(login, R.id.inputPasswordReset, "newpass");
        type(login, R.id.inputCnfPasswordReset, "newpass");
        click(login, R.id.resetPswrdBtn);
        waitForToast("Mobile not verified");
        assertTrue(shown(login, R.id.container_body_login) instanceof FragmentResetPassword);
    }

    @Test
    public void offline_theStartSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared before the activity starts, so its startup check finds none; the
        // message is already shown when setup returns, with no wait.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityLogin login = start();
        assertTrue(showsText(login.getWindow().getDecorView(), "Connection failed. Check your internet connection"));
    }
}

/*
 * Drives CustomerActivity through Robolectric against the StandIn portal server, covering password
 * sign-in, registration confirmed by OTP, OTP sign-in, a password reset through ForgotPassword,
 * and the refusals for a wrong password, a blocked account, a wrong OTP and empty fields. Each
 * test starts from setUp, which reaches the sign-in screen the way the launcher does, then types
 * into views by id and taps buttons. OTPs come from StandIn.lastOtp, which reads them from the
 * server's log. Success is judged by the NewHome intent and the values left in the MyPref shared
 * preferences, and server answers are awaited through Idle.until before they are checked.
 */
package com.galviza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-in against the stand-in portal: password, registration with OTP, OTP sign-in, password reset. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Built from the splash's own intent in setUp; helpers read its started activities and its
     * finishing state.
     */
    private CustomerActivity screen;

    /** Sign-in as the launcher reaches it: SplashScreen, with nobody signed in, opens CustomerActivity. */
    @Before
    public void setUp() {
        // Must come before any activity so the portal's port is open when the app first calls it;
        // returns at once if something already listens on 443.
        StandIn.start();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advances the main looper 600 ms so the splash gets to start its next screen;
        // SplashScreenTest uses the same span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // With no saved mobile the splash must open CustomerActivity; building the screen from
        // that intent keeps whatever extras the splash put in it.
        Intent signIn = shadowOf(splash).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), signIn.getComponent().getClassName());
        screen = Robolectric.buildActivity(CustomerActivity.class, signIn).setup().get();
    }

    /**
     * Mode 0 is private; the assertions read the signed-in user's name, mobile and user_id from
     * this file.
     */
    private static SharedPreferences myPref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for the next screen, which must be NewHome with this screen finished. */
    private void assertSignedIn() {
        // Peeks first so the wait leaves the intent queued; getNextStartedActivity then removes
        // it, so a second call would return the next intent or null.
        Idle.until("NewHome to open", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewHome.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private static AlertDialog otpDialog() {
        // The cast below relies on this wait having seen an AlertDialog showing.
        Idle.until("the OTP dialog", () -> Idle.showingDialog() instanceof AlertDialog);
        return (AlertDialog) Idle.showingDialog();
    }

    private static void enterOtp(AlertDialog dialog, String otp) {
        // Fills the first EditText in the dialog's view tree, so the OTP field must come first
        // there; the positive button then submits it.
        Idle.first(dialog.getWindow().getDecorView(), EditText.class).setText(otp);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void waitForToast(String text) {
        // Only the latest toast counts, so an earlier toast with this text no longer matches once
        // another has shown.
        Idle.until("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signInWithMobileAndPassword() {
        // Credentials the test expects the portal data to hold for user_id 1.
        type(screen, R.id.mobile, "9876543210");
        type(screen, R.id.password, "secret123");
        tap(screen, R.id.login);

        assertSignedIn();
        assertEquals("Ravi Kumar", myPref().getString("name", null));
        assertEquals("9876543210", myPref().getString("mobile", null));
        assertEquals("1", myPref().getString("user_id", null));
    }

    @Test
    public void registerThenConfirmTheOtpFromTheLog() {
        // A random 10-digit mobile starting with 8: %09d zero-pads the value below 10^9, e.g. 4521
        // gives 8000004521, so repeated runs against a reused server rarely register the same
        // number twice.
        String mobile = "8" + String.format("%09d", new Random().nextInt(1000000000));
        type(screen, R.id.reg_name, "Neha Verma");
        type(screen, R.id.reg_mobile, mobile);
        type(screen, R.id.reg_company, "Verma Recyclers");
        type(screen, R.id.reg_password, "neha-pass");
        tap(screen, R.id.register);

        AlertDialog dialog = otpDialog();
        // Read once the dialog shows; lastOtp returns the latest match, so older codes for this
        // mobile in the log are passed over.
        String otp = StandIn.lastOtp(mobile);
        assertNotNull("OTP in the stand-in log", otp);
        enterOtp(dialog, otp);

        assertSignedIn();
        assertEquals("Neha Verma", myPref().getString("name", null));
        assertEquals(mobile, myPref().getString("mobile", null));
        // New accounts must get ids above the existing ones; the default "0" makes a missing id
        // fail the check instead of throwing.
        assertTrue(Integer.parseInt(myPref().getString("user_id", "0")) > 3);
    }

    @Test
    public void signInWithOtp() {
        type(screen, R.id.mobile, "9123456780");
        tap(screen, R.id.loginotp);

        // The test expects this mobile to be user_id 2 in the portal data.
        enterOtp(otpDialog(), StandIn.lastOtp("9123456780"));

        assertSignedIn();
        assertEquals("Anita Shah", myPref().getString("name", null));
        assertEquals("2", myPref().getString("user_id", null));
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatSignsIn() {
        tap(screen, R.id.forgot);
        // Tapping only records the intent; the test builds ForgotPassword from it itself.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForgotPassword.class.getName(), intent.getComponent().getClassName());
        // A device has an ANDROID_ID (ForgotPassword sends it); Robolectric's has none.
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c1e7b3d5a60");
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, intent).setup().get();
        assertEquals(View.INVISIBLE, forgot.findViewById(R.id.otp).getVisibility());

        type(forgot, R.id.phone, "9123456780");
        tap(forgot, R.id.forgotpassword);
        // The same button first sends the phone; once the OTP field is visible it sends the OTP
        // with the new password.
        Idle.until("the OTP field", () -> forgot.findViewById(R.id.otp).getVisibility() == View.VISIBLE);

        // A random suffix so the new password differs from any an earlier run set.
        String newPassword = "anita-" + new Random().nextInt(100000);
        type(forgot, R.id.otp, StandIn.lastOtp("9123456780"));
        type(forgot, R.id.password, newPassword);
        tap(forgot, R.id.forgotpassword);
        waitForToast("Password changed, please sign in");

        // Signs in on the screen from setUp, proving the server stored the new password.
        type(screen, R.id.mobile, "9123456780");
        type(screen, R.id.password, newPassword);
        tap(screen, R.id.login);
        assertSignedIn();
        assertEquals("9123456780", myPref().getString("mobile", null));
    }

    @Test
    public void wrongPasswordStaysSignedOut() {
        type(screen, R.id.mobile, "9876543210");
        type(screen, R.id.password, "not-my-password");
        tap(screen, R.id.login);

        waitForToast("Wrong mobile number or password");
        // No NewHome intent and no saved mobile: the refusal left MyPref untouched.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(myPref().getString("mobile", null));
    }

    @Test
    public void blockedUserIsRefusedByPasswordAndByOtp() {
        // The test expects the portal data to mark this account as blocked; both sign-in paths
        // must refuse it.
        type(screen, R.id.mobile, "9000000009");
        type(screen, R.id.password, "blocked99");
        tap(screen, R.id.login);
        waitForToast("Your account is blocked");

        tap(screen, R.id.loginotp);
        // Counts toasts instead of matching text, because the first refusal already left the same
        // text as the latest toast.
        Idle.until("the OTP answer", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Your account is blocked", ShadowToast.getTextOfLatestToast());
        // No OTP dialog opens for a blocked account.
        assertNull(Idle.showingDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(myPref().getString("mobile", null));
    }

    @Test
    public void wrongOtpIsRefusedAndAskedAgain() {
        type(screen, R.id.mobile, "9876543210");
        tap(screen, R.id.loginotp);
        AlertDialog first = otpDialog();
        // A code the test expects the server to reject.
        enterOtp(first, "0000");

        waitForToast("Invalid OTP");
        Dialog again = Idle.showingDialog();
        // A fresh AlertDialog instance must show after the refusal, not the first one again.
        assertTrue(again instanceof AlertDialog && again != first);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(myPref().getString("mobile", null));
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() {
        // An empty mobile is marked with an error and no request follows.
        tap(screen, R.id.login);
        assertEquals("ENTER 10 DIGIT MOBILE NUMBER", ((EditText) screen.findViewById(R.id.mobile)).getError().toString());

        type(screen, R.id.reg_mobile, "9988776655");
        // A valid mobile but no name still stops at the name field.
        tap(screen, R.id.register);
        assertEquals("ENTER YOUR NAME", ((EditText) screen.findViewById(R.id.reg_name)).getError().toString());

        // No dialog and no toast: no server answer was shown.
        assertNull(Idle.showingDialog());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}

/*
 * Drives the sign-in, forgot-password, PIN-creation and PIN-unlock screens end to end against the
 * test server. Each test makes an account with newAccount and changes its server record through
 * server.store(). It then clicks through the screens with the step helpers at the bottom, and
 * checks the SharedPreference flags, the started intents and the store. SMS text comes from
 * server.outbox(). Network failures come from serverUnreachable, which repoints
 * CommonUtitlites.serverUrl, and pointAppAtServer must run again before any later step that needs
 * an answer. Several tests edit the store inside a synchronized block on it, so each group of
 * edits happens under the store's lock.
 */
package solderio.com;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import solderio.com.activities.AccessActivity;
import solderio.com.activities.MainActivity;
import solderio.com.activities.SplashActivity;
import solderio.com.library.SharedPreference;
import solderio.com.login.ConfirmRFragment;
import solderio.com.login.CreateWalletPinFragment;
import solderio.com.login.GetStartActivity;
import solderio.com.login.RegisterFragment;
import solderio.com.login.SigInFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, forgot password, create the access PIN and unlock with it. */
public class LoginTest extends AppTestBase {

    @Test
    public void signInStoresTheSessionThenTheNewPinOpensMain() throws Exception {
        // After sign-in the container holds CreateWalletPinFragment, and the session, logged-in
        // and wallet flags are stored. The server also opens a wallet with the store's opening
        // balance.
        Map<String, String> account = newAccount(true);
        final GetStartActivity page = submitSignIn(account.get("email"), account.get("password"));
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CreateWalletPinFragment);
        assertEquals(account.get("user_id"), SharedPreference.getUserId(page));
        assertTrue(SharedPreference.getLoggedIn(page));
        assertTrue(SharedPreference.getWalletStatus(page));
        assertEquals(server.store().openingBalance(), server.store().user(account.get("user_id")).wallet.balance);

        type(page, R.id.newpin_edtxt, "246810");
        type(page, R.id.confirmpin_edtxt, "246810");
        // changepswd_txt submits the new PIN. Both fields hold the same six digits, so the server
        // saves it and MainActivity follows.
        page.findViewById(R.id.changepswd_txt).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(page).getComponent().getClassName());
        assertEquals("246810", server.store().user(account.get("user_id")).accessPin);
        assertEquals("true", SharedPreference.getAccessStatus(page));

        // with the PIN stored on both sides, the next sign-in goes straight to MainActivity
        GetStartActivity again = submitSignIn(account.get("mobile"), account.get("password"));
        assertEquals(MainActivity.class.getName(), waitForStarted(again).getComponent().getClassName());
    }

    @Test
    public void signInChecksItsFieldsAndTheServerRefusesAWrongPassword() throws Exception {
        Map<String, String> account = newAccount(false);
        // Each call starts a fresh GetStartActivity, so every snackbar is checked on its own page.
        // Empty fields are refused on the device, while the wrong password and the unknown email
        // are refused by the server.
        GetStartActivity page = submitSignIn("", "x");
        waitForSnackbar(page.getWindow().getDecorView(), "Enter Email Id or mobile number");
        page = submitSignIn(account.get("email"), "");
        waitForSnackbar(page.getWindow().getDecorView(), "Enter the password");
        page = submitSignIn(account.get("email"), "wrong-secret");
        waitForSnackbar(page.getWindow().getDecorView(), "Wrong password");
        page = submitSignIn("nobody@example.com", "secret123");
        waitForSnackbar(page.getWindow().getDecorView(), "No account");
        assertFalse(SharedPreference.getLoggedIn(page));
    }

    @Test
    public void signInOfAnUnconfirmedMobileAsksForTheOtp() throws Exception {
        Map<String, String> account = newAccount(false);
        // Clearing mobileConfirmed on the store before sign-in makes the server ask for an OTP.
        // The app then shows ConfirmRFragment under the tag "dialog", and the last outbox entry
        // names the mobile.
        server.store().user(account.get("user_id")).mobileConfirmed = false;
        final GetStartActivity page = submitSignIn(account.get("email"), account.get("password"));
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ConfirmRFragment);
        assertTrue(lastSms().contains(account.get("mobile")));
    }

    @Test
    public void signInOfARejectedKycOpensTheSecondStepToResubmit() throws Exception {
        Map<String, String> account = newAccount(false);
        // A rejected KYC makes sign-in start RegisterFragment and finish the page. The extras pass
        // on CHECK_TYPE "1", the user id, the rejection reason and the zip code, so the
        // resubmission step can be prefilled.
        server.store().rejectKyc(account.get("user_id"), "Photo not readable");
        GetStartActivity page = submitSignIn(account.get("email"), account.get("password"));
        Intent register = waitForStarted(page);
        assertEquals(RegisterFragment.class.getName(), register.getComponent().getClassName());
        assertEquals("1", register.getStringExtra("CHECK_TYPE"));
        assertEquals(account.get("user_id"), register.getStringExtra("USERID"));
        assertEquals("Photo not readable", register.getStringExtra("REASON"));
        assertEquals("600001", register.getStringExtra("ZIPCODE"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void forgotPasswordResetsWithTheOtpTheSmsFillsIn() throws Exception {
        Map<String, String> account = newAccount(false);
        // Opens the forgot-password dialog with the account's mobile and submits it. The test then
        // waits until the reset layout is shown, which happens once the server has sent the OTP
        // SMS.
        DialogFragment forgot = openForgot(account.get("mobile"), true);
        final View reset = forgot.getView().findViewById(R.id.resetpswd_layout);
        waitFor(() -> reset.getVisibility() == View.VISIBLE);

        String sms = lastSms();
        // Delivers the last outbox SMS as an incoming 3gpp message from the sender 5550100. The
        // app's SMS receiver is expected to copy the code into otp_edtxt.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu("5550100", sms)}).putExtra("format", "3gpp"));
        ShadowLooper.idleMainLooper();
        TextView otp = forgot.getView().findViewById(R.id.otp_edtxt);
        // The SMS ends with a space and the code, so the field must hold exactly that
        // six-character tail.
        assertTrue(sms.endsWith(" " + otp.getText()));
        assertEquals(6, otp.getText().length());

        type(forgot.getView(), R.id.newpswd_edtxt, "newsecret1");
        type(forgot.getView(), R.id.confirmpswd_edtxt, "newsecret1");
        forgot.getView().findViewById(R.id.done_btn).performClick();
        // The toast is the sign that the reset answered. The store's password then shows the reset
        // went through on the server.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("newsecret1", server.store().user(account.get("user_id")).password);
    }

    @Test
    public void forgotPasswordRefusesAWrongOtpAndAnUnknownMobile() throws Exception {
        Map<String, String> account = newAccount(false);
        // the Enter key sends too, and the disabled Submit comes back with the answer
        DialogFragment forgot = openForgot("9000000001", false);
        forgot.getView().findViewById(R.id.mobilenumber_edtxt).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Right after sending, before any answer, Submit is disabled. It is enabled again once the
        // refusal snackbar is shown.
        assertFalse(forgot.getView().findViewById(R.id.submit_btn).isEnabled());
        waitForSnackbar(forgot.getDialog().getWindow().getDecorView(), "not registered");
        assertTrue(forgot.getView().findViewById(R.id.submit_btn).isEnabled());

        forgot = openForgot(account.get("mobile"), true);
        final View reset = forgot.getView().findViewById(R.id.resetpswd_layout);
        waitFor(() -> reset.getVisibility() == View.VISIBLE);
        // The OTP is the last six characters of the SMS. The code typed below is sure to differ
        // from it. If "000000" was sent, "111111" is typed. Any other code gets "000000".
        String sent = lastSms().substring(lastSms().length() - 6);
        type(forgot.getView(), R.id.otp_edtxt, sent.equals("000000") ? "111111" : "000000");
        type(forgot.getView(), R.id.newpswd_edtxt, "newsecret1");
        type(forgot.getView(), R.id.confirmpswd_edtxt, "newsecret1");
        forgot.getView().findViewById(R.id.done_btn).performClick();
        waitForSnackbar(forgot.getDialog().getWindow().getDecorView(), "Invalid OTP");
        // The wrong OTP leaves the stored password at the account's original value.
        assertEquals("secret123", server.store().user(account.get("user_id")).password);
    }

    @Test
    public void createPinRefusesAShortOrMismatchedPin() throws Exception {
        Map<String, String> account = newAccount(false);
        final GetStartActivity page = submitSignIn(account.get("email"), account.get("password"));
        waitFor(() -> page.findViewById(R.id.newpin_edtxt) != null);
        // A four-digit PIN is refused, and the test waits on no message for it. The mismatched
        // six-digit pair after it must show the mismatch snackbar. Neither attempt may start an
        // activity or store a PIN on the server.
        type(page, R.id.newpin_edtxt, "1234");
        type(page, R.id.confirmpin_edtxt, "1234");
        page.findViewById(R.id.changepswd_txt).performClick();
        type(page, R.id.newpin_edtxt, "123456");
        type(page, R.id.confirmpin_edtxt, "654321");
        page.findViewById(R.id.changepswd_txt).performClick();
        waitForSnackbar(page.getWindow().getDecorView(), "Confirm password not matched with New password");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(server.store().user(account.get("user_id")).accessPin);
    }

    @Test
    public void unlockWithTheAccessPinRestoresTheSession() throws Exception {
        Map<String, String> account = newAccount(true);
        signIn(account);
        // only the user id is needed: the rest of the session comes back with the PIN
        SharedPreference.setLogindetails(RuntimeEnvironment.getApplication(), account.get("user_id"), "", "", "", "", "", "");
        AccessActivity pad = openPinPad();
        enterPin(pad, account.get("pin"));
        assertEquals(MainActivity.class.getName(), waitForStarted(pad).getComponent().getClassName());
        assertEquals(account.get("email"), SharedPreference.getEmailId(pad));
        assertTrue(SharedPreference.getLoggedIn(pad));
    }

    @Test
    public void wrongPinsShowTheMessageAndTheFourthAttemptBlocksUntilTheBlockEnds() throws Exception {
        Map<String, String> account = newAccount(true);
        signIn(account);
        AccessActivity pad = openPinPad();
        View root = pad.getWindow().getDecorView();
        // Three wrong PINs each show the message. dismissSnackbars lets each snackbar expire, so
        // the next wait sees a new one.
        for (int i = 0; i < 3; i++) {
            enterPin(pad, "999999");
            waitForSnackbar(root, "Wrong access PIN");
            dismissSnackbars();
        }
        // The fourth attempt is refused with the block message even though the PIN is right. The
        // server marks the user blocked, the device stores the block status, and the reset link is
        // hidden.
        enterPin(pad, account.get("pin"));
        waitForSnackbar(root, "Account blocked after wrong access PINs until ");
        assertTrue(server.store().user(account.get("user_id")).blocked);
        assertTrue(SharedPreference.getBlockstatus(pad));
        assertEquals(View.GONE, pad.findViewById(R.id.reset_pin_txt).getVisibility());
        assertNull(shadowOf(pad).getNextStartedActivity());

        // past the block's end the right PIN opens the main screen, and the pad its reset link
        synchronized (server.store()) {
            // Moves the user's blockTime back by the block_seconds setting, so the block has
            // already ended when the next PIN is checked.
            server.store().user(account.get("user_id")).blockTime -= Long.parseLong(server.store().setting("block_seconds", ""));
        }
        pad = openPinPad();
        enterPin(pad, account.get("pin"));
        assertEquals(MainActivity.class.getName(), waitForStarted(pad).getComponent().getClassName());
        // A new pad opened after the block has ended shows the reset link again.
        assertEquals(View.VISIBLE, openPinPad().findViewById(R.id.reset_pin_txt).getVisibility());
    }

    @Test
    public void resetPinClearsTheFlagsAndReturnsToTheStartScreen() throws Exception {
        signIn(newAccount(true));
        AccessActivity pad = openPinPad();
        // The reset link clears the access status to "false" and turns the PIN and wallet flags
        // off. It then reopens the start screen, so the user has to sign in and create a PIN
        // again.
        pad.findViewById(R.id.reset_pin_txt).performClick();
        assertEquals(GetStartActivity.class.getName(), shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
        assertEquals("false", SharedPreference.getAccessStatus(pad));
        assertFalse(SharedPreference.getPinStatus(pad));
        assertFalse(SharedPreference.getWalletStatus(pad));
    }

    @Test
    public void unlockOfARejectedKycOpensTheSecondStepToResubmit() throws Exception {
        Map<String, String> account = newAccount(false);
        // Both edits are made under the store's lock, so a server request sees the rejection and
        // the PIN together.
        synchronized (server.store()) {
            server.store().rejectKyc(account.get("user_id"), "Photo not readable");
            server.store().user(account.get("user_id")).accessPin = "135790";
        }
        // Stores only the user id and the access status, which is enough for the splash to reach
        // the PIN pad without signing in.
        SharedPreference.setLogindetails(RuntimeEnvironment.getApplication(), account.get("user_id"), "", "", "", "", "", "");
        SharedPreference.setAccessStatus(RuntimeEnvironment.getApplication(), "true");
        AccessActivity pad = openPinPad();
        enterPin(pad, "135790");
        Intent register = waitForStarted(pad);
        assertEquals(RegisterFragment.class.getName(), register.getComponent().getClassName());
        // Unlocking a rejected KYC sends the document type and the reason, while sign-in sends the
        // CHECK_TYPE and zip-code extras.
        assertEquals("aadhaar", register.getStringExtra("DOCUMENT_ID"));
        assertEquals("Photo not readable", register.getStringExtra("REASON"));
    }

    @Test
    public void anAccountWhoseDocumentsWereDiscardedSignsInAndUnlocks() throws Exception {
        Map<String, String> account = newAccount(false);
        synchronized (server.store()) {
            server.store().discardKyc(account.get("user_id"));
        }
        // the login answer carries an empty kyc_details object
        assertEquals(MainActivity.class.getName(), signIn(account).getComponent().getClassName());
        AccessActivity pad = openPinPad();
        enterPin(pad, account.get("pin"));
        assertEquals(MainActivity.class.getName(), waitForStarted(pad).getComponent().getClassName());
    }

    @Test
    public void networkFailuresOfSignInPinAndUnlockAreShownAndDoNotCountAsTries() throws Exception {
        Map<String, String> account = newAccount(true);
        // Every request in the first sign-in fails, and the page shows the generic failure text.
        serverUnreachable();
        GetStartActivity page = submitSignIn(account.get("email"), account.get("password"));
        waitForSnackbar(page.getWindow().getDecorView(), FAILURE);

        pointAppAtServer();
        final GetStartActivity signedIn = submitSignIn(account.get("email"), account.get("password"));
        waitFor(() -> signedIn.findViewById(R.id.newpin_edtxt) != null);
        // Cuts the network after the PIN form has loaded, so only the PIN save fails. The same
        // click succeeds once the server URL is restored.
        serverUnreachable();
        type(signedIn, R.id.newpin_edtxt, "123456");
        type(signedIn, R.id.confirmpin_edtxt, "123456");
        signedIn.findViewById(R.id.changepswd_txt).performClick();
        waitForSnackbar(signedIn.getWindow().getDecorView(), FAILURE);
        pointAppAtServer();
        signedIn.findViewById(R.id.changepswd_txt).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(signedIn).getComponent().getClassName());

        AccessActivity pad = openPinPad();
        serverUnreachable();
        // Three unlocks that fail on the network do not count as wrong PINs. The fourth attempt,
        // with the server back, opens MainActivity and leaves the user unblocked. The wrong-PIN
        // test blocks at the fourth attempt instead.
        for (int i = 0; i < 3; i++) {
            enterPin(pad, "123456");
            waitForSnackbar(pad.getWindow().getDecorView(), FAILURE);
            dismissSnackbars();
        }
        pointAppAtServer();
        enterPin(pad, "123456");
        assertEquals(MainActivity.class.getName(), waitForStarted(pad).getComponent().getClassName());
        assertFalse(server.store().user(account.get("user_id")).blocked);
    }

    @Test
    public void leavingBeforeTheNewPinIsSavedKeepsThePinAndOpensNothing() throws Exception {
        Map<String, String> account = newAccount(true);
        // Builds the controller directly instead of using start, so the test can run the page's
        // pause, stop and destroy while the PIN save is still in flight.
        ActivityController<GetStartActivity> c = Robolectric.buildActivity(GetStartActivity.class,
                intent(GetStartActivity.class).putExtra("DUMMY", "DUMMY")).setup();
        final GetStartActivity page = c.get();
        type(page, R.id.input_email, account.get("email"));
        type(page, R.id.input_password, account.get("password"));
        page.findViewById(R.id.login_btn).performClick();
        waitFor(() -> page.findViewById(R.id.newpin_edtxt) != null);
        type(page, R.id.newpin_edtxt, "246810");
        type(page, R.id.confirmpin_edtxt, "246810");
        page.findViewById(R.id.changepswd_txt).performClick();
        c.pause().stop().destroy();
        // Even with the page destroyed, the save completes: the PIN status is set and the server
        // holds the PIN. No MainActivity is started from the dead page.
        waitFor(() -> SharedPreference.getPinStatus(RuntimeEnvironment.getApplication()));
        assertEquals("246810", server.store().user(account.get("user_id")).accessPin);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordShowsNetworkFailuresAndSubmitComesBack() throws Exception {
        Map<String, String> account = newAccount(false);
        DialogFragment forgot = openForgot(account.get("mobile"), false);
        View window = forgot.getDialog().getWindow().getDecorView();
        serverUnreachable();
        // Sends with the Enter key while the server is unreachable. Submit must be enabled again
        // after the failure so the user can retry.
        forgot.getView().findViewById(R.id.mobilenumber_edtxt).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForSnackbar(window, FAILURE);
        assertTrue(forgot.getView().findViewById(R.id.submit_btn).isEnabled());
        dismissSnackbars();

        pointAppAtServer();
        forgot.getView().findViewById(R.id.submit_btn).performClick();
        final View reset = forgot.getView().findViewById(R.id.resetpswd_layout);
        waitFor(() -> reset.getVisibility() == View.VISIBLE);
        serverUnreachable();
        // Types the correct OTP, then cuts the network before Done, so only the reset request
        // fails and the password stays as it was.
        type(forgot.getView(), R.id.otp_edtxt, lastSms().substring(lastSms().length() - 6));
        type(forgot.getView(), R.id.newpswd_edtxt, "newsecret1");
        type(forgot.getView(), R.id.confirmpswd_edtxt, "newsecret1");
        forgot.getView().findViewById(R.id.done_btn).performClick();
        waitForSnackbar(window, FAILURE);
        assertEquals("secret123", server.store().user(account.get("user_id")).password);
    }

    // ---- steps ---------------------------------------------------------------------------

    private static final String FAILURE = "Something went wrong";

    /** Points the app at a port where nothing listens, as when the server can't be reached. */
    private static void serverUnreachable() {
        // Nothing listens on port 1 of the loopback address, so each request fails to connect and
        // takes the app's failure path.
        solderio.com.common.CommonUtitlites.serverUrl = "http://127.0.0.1:1/";
    }

    private static GetStartActivity submitSignIn(String login, String password) {
        // Every GetStartActivity start here carries the DUMMY extra, and the direct build in the
        // pin-saving test does the same.
        GetStartActivity page = start(GetStartActivity.class, intent(GetStartActivity.class).putExtra("DUMMY", "DUMMY"));
        type(page, R.id.input_email, login);
        type(page, R.id.input_password, password);
        page.findViewById(R.id.login_btn).performClick();
        return page;
    }

    /**
     * Opens the forgot-password dialog from a fresh start screen and types the mobile number. It
     * presses Submit only when submit is true.
     */
    private static DialogFragment openForgot(String mobile, boolean submit) throws Exception {
        GetStartActivity page = start(GetStartActivity.class, intent(GetStartActivity.class).putExtra("DUMMY", "DUMMY"));
        page.findViewById(R.id.forgotpswd_txt).performClick();
        ShadowLooper.idleMainLooper();
        Fragment signIn = null;
        // The loop keeps the last SigInFragment found. If none is attached, signIn stays null and
        // the next line throws a NullPointerException.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof SigInFragment) {
                signIn = f;
            }
        }
        // The forgot dialog lives in the sign-in fragment's child fragment manager under the tag
        // "dialog", not in the activity's manager.
        DialogFragment forgot = (DialogFragment) signIn.getChildFragmentManager().findFragmentByTag("dialog");
        type(forgot.getView(), R.id.mobilenumber_edtxt, mobile);
        if (submit) {
            forgot.getView().findViewById(R.id.submit_btn).performClick();
        }
        return forgot;
    }

    /** The launcher with the access status that creating the PIN stored: the PIN pad. */
    private static AccessActivity openPinPad() {
        // Asserts that the splash routes to AccessActivity, so the access status must be "true"
        // before this call, as creating the PIN or setting it directly leaves it.
        SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AccessActivity.class.getName(), next.getComponent().getClassName());
        return start(AccessActivity.class, next);
    }

    /**
     * The array is indexed by digit value: DIGITS[0] is the zero button and DIGITS[9] the nine
     * button.
     */
    private static final int[] DIGITS = {R.id.zero_txt, R.id.one_txt, R.id.two_txt, R.id.three_txt, R.id.four_txt,
            R.id.five_txt, R.id.six_txt, R.id.seven_txt, R.id.eight_txt, R.id.nine_txt};

    private static void enterPin(Activity pad, String pin) {
        for (char c : pin.toCharArray()) {
            // c - '0' turns the digit into its index, so '7' clicks seven_txt. A character that is
            // not a digit gives an index outside 0 to 9, and the array access throws.
            pad.findViewById(DIGITS[c - '0']).performClick();
        }
        // done_txt submits the digits clicked so far.
        pad.findViewById(R.id.done_txt).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String lastSms() {
        // The newest message is last in the outbox. If the outbox is empty, get(-1) throws
        // IndexOutOfBoundsException.
        List<String> outbox = server.outbox();
        return outbox.get(outbox.size() - 1);
    }

    private static void dismissSnackbars() {
        // Advances the main looper ten seconds, so the shown snackbars time out before the next
        // one is awaited.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    /** An SMS-DELIVER PDU (3GPP TS 23.040) from the sender with the text in UCS-2. */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x00);
        b.write(0x04);
        // Writes the number of digits, not the number of octets, so "5550100" gives 7.
        b.write(from.length());
        b.write(0x81);
        // Packs two digits per byte with the second digit in the high nibble. An odd last digit is
        // padded with 0xF. For "5550100" the bytes are 0x55, 0x05, 0x01 and 0xF0.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            b.write(high << 4 | (from.charAt(i) - '0'));
        }
        b.write(0x00);
        b.write(0x08);
        b.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x50, 0x00}, 0, 7);
        // The text is encoded as UTF-16BE, two bytes per character for the messages used here.
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        // The length byte is the byte count of the encoded text. write(int) keeps only its low
        // eight bits.
        b.write(ud.length);
        b.write(ud, 0, ud.length);
        return b.toByteArray();
    }
}

package solderio.com;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import solderio.com.activities.MainActivity;
import solderio.com.login.ConfirmRFragment;
import solderio.com.login.CreateWalletPinFragment;
import solderio.com.login.GetStartActivity;
import solderio.com.login.RegisterFragment;
import solderio.com.login.SignUpFragment;
import solderio.com.stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up form, the second step (RegisterFragment) and the mobile confirmation (ConfirmRFragment). */
public class SignUpTest extends AppTestBase {

    /**
     * Built once when the class loads, under java.io.tmpdir, with a System.nanoTime suffix so each
     * run gets its own folder; attachPhoto installs it as external storage.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "solderio-external-" + System.nanoTime());

    /**
     * No row in the table makes a valid form, so the page never starts the next step; the null
     * check on the next started activity at the end confirms this.
     */
    @Test
    public void theFormChecksEachFieldInTurn() throws Exception {
        GetStartActivity page = signUpPage();
        View root = page.getWindow().getDecorView();
        // Each row holds the seven inputs that fill reads, followed at index 7 by the snackbar
        // text its click must show. Each row fixes the field the previous row failed on, so the
        // clicks step through the checks in order: title, first name, last name, email, mobile,
        // password length, then password match.
        String[][] steps = {
                {"", "", "", "", "", "", "", "Please select Title"},
                {"1", "Al", "", "", "", "", "", "Name should be minimum 3 character"},
                {"1", "Alan", "", "", "", "", "", "Please check last Name"},
                {"1", "Alan", "Roy", "alan@", "", "", "", "Please check email id"},
                {"1", "Alan", "Roy", "alan@example.com", "98765", "", "", "Please check mobile number"},
                {"1", "Alan", "Roy", "alan@example.com", "9876543210", "short", "short", "Password must be 8 Character"},
                {"1", "Alan", "Roy", "alan@example.com", "9876543210", "secret123", "secret124", "Confirm password doesn't match"},
        };
        for (String[] step : steps) {
            fill(page, step);
            page.findViewById(R.id.register_btn).performClick();
            waitForSnackbar(root, step[7]);
        }
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /**
     * The first click uses an email and a mobile that are already taken. Freeing the email moves
     * the error to the mobile, and freeing both lets the click start the second step, which
     * carries every form value as an extra.
     */
    @Test
    public void theAvailabilityChecksAnswerWhileTypingAndTheButtonOpensTheSecondStep() throws Exception {
        Map<String, String> taken = newAccount(false);
        GetStartActivity page = signUpPage();
        SignUpFragment form = signUpFragment(page);
        View root = page.getWindow().getDecorView();
        // The mobile is "8" followed by nine zero-padded digits of System.nanoTime modulo 10^9, so
        // it always has ten digits; a remainder of 42 gives 8000000042.
        String email = fresh("@example.com"), mobile = String.format("8%09d", System.nanoTime() % 1000000000L);

        // Email and mobile stay blank here and are typed one at a time below, so each field's
        // availability check can be awaited before the other field changes.
        fill(page, new String[]{"2", "Asha", "Roy", "", "", "secret123", "secret123"});
        type(page, R.id.email_edtxt, taken.get("email"));
        // Typing the taken email must drive checkEmail to true before the mobile is typed.
        waitForFlag(form, "checkEmail", true);
        type(page, R.id.mobilenumber_edtxt, taken.get("mobile"));
        waitForFlag(form, "checkMobile", true);
        page.findViewById(R.id.register_btn).performClick();
        // With both flags set, only the email error appears; the mobile error shows up only after
        // the email is freed, so the form checks the email before the mobile.
        waitForSnackbar(root, "EmailId already exist");

        type(page, R.id.email_edtxt, email);
        waitForFlag(form, "checkEmail", false);
        page.findViewById(R.id.register_btn).performClick();
        waitForSnackbar(root, "mobile number already exist");

        type(page, R.id.mobilenumber_edtxt, mobile);
        waitForFlag(form, "checkMobile", false);
        page.findViewById(R.id.register_btn).performClick();
        // The for-result variant gives both the intent and its request code.
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RegisterFragment.class.getName(), next.intent.getComponent().getClassName());
        // When a fragment starts an activity for result, the support FragmentActivity packs its
        // own index into the upper 16 bits of the request code, so masking recovers the fragment's
        // code: (2 << 16) | 100 = 131172, and 131172 & 0xffff = 100.
        assertEquals(100, next.requestCode & 0xffff);
        Intent extras = next.intent;
        assertEquals("2", extras.getStringExtra("TITLE"));
        assertEquals("Asha", extras.getStringExtra("FIRST_NAME"));
        assertEquals("Roy", extras.getStringExtra("LAST_NAME"));
        assertEquals(email, extras.getStringExtra("EMAIL"));
        assertEquals(mobile, extras.getStringExtra("MOBILE"));
        assertEquals("secret123", extras.getStringExtra("PASSWORD"));
        // A fresh sign-up sends CHECK_TYPE "0" and an empty USERID.
        assertEquals("0", extras.getStringExtra("CHECK_TYPE"));
        assertEquals("", extras.getStringExtra("USERID"));
    }

    /**
     * The second step opens on the intent captured from the first step. The test checks what the
     * server stored, then sets the access PIN and ends at MainActivity.
     */
    @Test
    public void theSecondStepRegistersTheAccountAndEndsWithTheAccessPin() throws Exception {
        GetStartActivity page = signUpPage();
        String email = fresh("@example.com"), mobile = String.format("8%09d", System.nanoTime() % 1000000000L);
        fill(page, new String[]{"1", "Ravi", "Kumar", email, mobile, "secret123", "secret123"});
        page.findViewById(R.id.register_btn).performClick();
        // This intent is used twice: to start RegisterFragment, and later as the request whose
        // result is handed back to the start page.
        Intent second = shadowOf(page).getNextStartedActivityForResult().intent;

        RegisterFragment register = start(RegisterFragment.class, second);
        register.findViewById(R.id.submit_txt).performClick();
        // An untouched second step fails first on the ID proof check.
        waitForSnackbar(register.getWindow().getDecorView(), "Select ID Proof");
        fillSecondStep(register);
        register.findViewById(R.id.submit_txt).performClick();

        // Success swaps the form content for the register container and sets result code 100, the
        // code the start page later receives.
        waitFor(() -> register.findViewById(R.id.register_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, register.findViewById(R.id.register_content_linear).getVisibility());
        assertEquals(100, shadowOf(register).getResultCode());
        Store.User user = server.store().byEmail(email);
        assertEquals(mobile, user.mobile);
        // Title index 1 from fill is stored as "Mr". The mobile is still unconfirmed, and the last
        // SMS sent names the new mobile.
        assertEquals(Store.KYC_REVIEW, user.kycStatus);
        assertEquals("Mr", user.title);
        assertEquals(2, user.kyc.files.size());
        assertFalse(user.mobileConfirmed);
        assertTrue(lastSms().contains(mobile));

        type(register, R.id.newpin_edtxt, "135790");
        type(register, R.id.confirmpin_edtxt, "135790");
        register.findViewById(R.id.changepswd_txt).performClick();
        // The check looks for proceed_txt, not just any dialog, so a dialog left over from the
        // form steps does not satisfy the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.proceed_txt) != null);
        // The server has stored the new PIN by the time its confirmation dialog shows.
        assertEquals("135790", user.accessPin);
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_txt).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // the result closes the start screen behind
        shadowOf(page).receiveResult(second, 100, null);
        assertTrue(page.isFinishing());
    }

    /**
     * The account's KYC is rejected with a reason before sign-in. Signing in then starts
     * RegisterFragment, caught by waitForStarted, which shows the reason and prefills the earlier
     * address.
     */
    @Test
    public void aRejectedKycIsShownWithItsReasonAndSentAgain() throws Exception {
        Map<String, String> account = newAccount(false);
        server.store().rejectKyc(account.get("user_id"), "ID photo is blurred");
        GetStartActivity page = start(GetStartActivity.class, intent(GetStartActivity.class).putExtra("DUMMY", "DUMMY"));
        type(page, R.id.input_email, account.get("email"));
        type(page, R.id.input_password, account.get("password"));
        page.findViewById(R.id.login_btn).performClick();

        RegisterFragment register = start(RegisterFragment.class, waitForStarted(page));
        assertEquals("ID photo is blurred", ((TextView) register.findViewById(R.id.reason_txt)).getText().toString());
        assertEquals("1 Main Road", ((TextView) register.findViewById(R.id.address_line1_edtxt)).getText().toString());
        type(register, R.id.address_line2_edtxt, "Near the park");
        attachPhoto(register);
        register.findViewById(R.id.submit_txt).performClick();

        waitFor(() -> register.findViewById(R.id.register_container).getVisibility() == View.VISIBLE);
        Store.User user = server.store().user(account.get("user_id"));
        assertEquals(Store.KYC_REVIEW, user.kycStatus);
        assertEquals("Near the park", user.kyc.address2);
        assertEquals("Test", user.firstName);
    }

    /**
     * The account's mobile is marked unconfirmed, so signing in opens the ConfirmRFragment dialog,
     * tagged "dialog", instead of going on.
     */
    @Test
    public void theMobileIsConfirmedWithTheOtpFromTheSms() throws Exception {
        Map<String, String> account = newAccount(false);
        server.store().user(account.get("user_id")).mobileConfirmed = false;
        final GetStartActivity page = start(GetStartActivity.class, intent(GetStartActivity.class).putExtra("DUMMY", "DUMMY"));
        type(page, R.id.input_email, account.get("email"));
        type(page, R.id.input_password, account.get("password"));
        page.findViewById(R.id.login_btn).performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ConfirmRFragment);
        DialogFragment confirm = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialog");
        // The OTP is taken as the last six characters of the most recent SMS.
        String otp = lastSms().substring(lastSms().length() - 6);

        // The wrong code always differs from the real one: "111111" only when the real OTP is
        // "000000", otherwise "000000".
        type(confirm.getView(), R.id.otp_edtxt, otp.equals("000000") ? "111111" : "000000");
        confirm.getView().findViewById(R.id.confirm_btn).performClick();
        // The error snackbar lives in the dialog's own window, so that window's decor view is
        // searched, not the activity's.
        waitForSnackbar(confirm.getDialog().getWindow().getDecorView(), "Invalid OTP");

        type(confirm.getView(), R.id.otp_edtxt, otp);
        confirm.getView().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> "Mobile number confirmed. Please sign in".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().user(account.get("user_id")).mobileConfirmed);
        // A correct OTP marks the mobile confirmed in the store, shows a toast asking the user to
        // sign in, and removes the dialog.
        assertFalse(confirm.isAdded());

        // the next sign-in goes through
        page.findViewById(R.id.login_btn).performClick();
        // The same credentials, still in the fields, now lead to the wallet PIN creation screen in
        // the container.
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CreateWalletPinFragment);
    }

    // ---- steps ---------------------------------------------------------------------------

    /** The start screen's sign-up page, reached by the sign-in page's register link. */
    private static GetStartActivity signUpPage() {
        // Idling after the register link click runs the fragment change, so the sign-up fields
        // exist before fill looks them up.
        GetStartActivity page = start(GetStartActivity.class, intent(GetStartActivity.class).putExtra("DUMMY", "DUMMY"));
        page.findViewById(R.id.register_txt).performClick();
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static SignUpFragment signUpFragment(GetStartActivity page) {
        // Scans the activity's current fragments; if no SignUpFragment is among them, it fails
        // with an AssertionError.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof SignUpFragment) {
                return (SignUpFragment) f;
            }
        }
        throw new AssertionError("no sign-up page");
    }

    /** title index, first name, last name, email, mobile, password, confirmation. */
    private static void fill(Activity page, String[] v) {
        // An empty first entry leaves the title spinner where it is; any other value is parsed as
        // the spinner position.
        if (!v[0].isEmpty()) {
            ((Spinner) page.findViewById(R.id.title_spinner)).setSelection(Integer.parseInt(v[0]));
        }
        // The ids follow v[1] to v[6] in order, so v needs at least seven entries; anything after
        // them, such as a table row's expected message, is ignored.
        int[] ids = {R.id.firstname_edtxt, R.id.lastname_edtxt, R.id.email_edtxt, R.id.mobilenumber_edtxt,
                R.id.password_edtxt, R.id.confirm_pswd_edtxt};
        for (int i = 0; i < ids.length; i++) {
            type(page, ids[i], v[i + 1]);
        }
        // Runs whatever the edits posted to the main looper before the caller clicks.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for an availability check (run 300 ms after the last edit) to set the form's flag. */
    private static void waitForFlag(final SignUpFragment form, String name, final boolean value) throws Exception {
        // getDeclaredField throws NoSuchFieldException for an unknown name; setAccessible opens
        // the private field to Field.get.
        final Field flag = SignUpFragment.class.getDeclaredField(name);
        flag.setAccessible(true);
        // Advancing the main looper clock by 300 ms lets the delayed check fire before polling
        // starts.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Field.get returns a boxed Boolean, which is compared by equals with the autoboxed
        // expected value.
        waitFor(() -> flag.get(form).equals(value));
    }

    /** ID proof, date of birth, state, city and pincode from the server's lists, address, photo. */
    private static void fillSecondStep(RegisterFragment register) throws Exception {
        ((Spinner) register.findViewById(R.id.idproof_spinner)).setSelection(1);
        // The ID number is typed after the proof spinner is set to position 1.
        type(register, R.id.id_number_edtxt, "123412341234");
        // The date field opens a date picker, and its positive button accepts the preset date.
        register.findViewById(R.id.dob_edtxt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int field : new int[]{R.id.state_edtxt, R.id.city_edtxt, R.id.zipcode_edtxt}) {
            // Each list needs a server answer, so the wait compares against the dialog that was
            // open before the click until a new support AlertDialog appears; item 0 is then picked
            // for state, city and pincode in turn.
            final Dialog before = ShadowDialog.getLatestDialog();
            register.findViewById(field).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
            pickItem(ShadowDialog.getLatestDialog(), 0);
        }
        type(register, R.id.address_line1_edtxt, "12 Lake View");
        type(register, R.id.address_line2_edtxt, "Anna Nagar");
        attachPhoto(register);
    }

    /** Takes the ID photo: the camera's answer is a picture the test writes where it was asked to. */
    private static void attachPhoto(RegisterFragment register) throws Exception {
        // one storage root for the whole run: FileProvider keeps the roots it first read
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        // The camera and storage permissions are granted before the upload click, so the app goes
        // straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        register.findViewById(R.id.upload_id_txt).performClick();
        // Item 0 of the chooser is taken; the ACTION_IMAGE_CAPTURE check below proves it was the
        // camera.
        pickItem(ShadowDialog.getLatestDialog(), 0);
        Intent camera = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes to the file the app named in EXTRA_OUTPUT, found by the URI's last path segment
        // inside the Solderio folder on external storage.
        File photo = new File(Environment.getExternalStorageDirectory(), "Solderio/" + output.getLastPathSegment());
        FileOutputStream out = new FileOutputStream(photo);
        // A blank 40×30 ARGB bitmap saved as PNG; PNG is lossless, so the quality value of 100 has
        // no effect.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // RESULT_OK is delivered only after the file is written, so the app reads a real image.
        shadowOf(register).receiveResult(camera, Activity.RESULT_OK, null);
        final Field compressed = RegisterFragment.class.getDeclaredField("convertPath");
        compressed.setAccessible(true);
        // A non-empty convertPath shows the app has finished its compressed copy of the photo.
        waitFor(() -> !compressed.get(register).toString().isEmpty());
    }

    private static void pickItem(Dialog dialog, int position) {
        ListView list = ((android.support.v7.app.AlertDialog) dialog).getListView();
        // Clicks the row with a view built by the adapter for that position, passing the position
        // as the id as well; the idle afterwards runs the dialog's click handling.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Works for any TextView subclass, such as the EditText fields; any other view type fails the
     * cast.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String fresh(String suffix) {
        return "u" + System.nanoTime() % 10000000000L + suffix;
    }

    private static String lastSms() {
        // Returns the most recently sent message; an empty outbox throws
        // IndexOutOfBoundsException.
        List<String> outbox = server.outbox();
        return outbox.get(outbox.size() - 1);
    }
}

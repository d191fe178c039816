package solderio.com;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.razorpay.Checkout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.home.HomePageFragment;
import solderio.com.library.ProgressHUD;
import solderio.com.library.Rotate3dAnimation;
import solderio.com.library.SharedPreference;
import solderio.com.stub.server.CatalogueEntries;
import solderio.com.stub.server.StandInServer;
import solderio.com.stub.server.Store;
import solderio.com.stub.server.WalletEntries;
import solderio.com.wallet.AccessPinActivity;
import solderio.com.wallet.CardTransactionActivity;
import solderio.com.wallet.PhysicalCardActivateDFragment;
import solderio.com.wallet.PhysicalHistory;
import solderio.com.wallet.SuccessDFragment;
import solderio.com.wallet.VirtualHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cards and the KYC: virtual card, physical card (view, apply, link), wallet activation. */
public class CardsTest extends AppTestBase {

    /**
     * The application context, used both for SharedPreference reads and writes and for loading
     * expected strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /** The main screen that myWallet started last. */
    private ActivityController<MainActivity> mainScreen;

    /** Entries a test answered its own way answer as the stand-in does again. */
    @After
    public void serverAnswersAsBefore() {
        // Entries 46, 38 and 61 are replaced by tests below. Re-registering the defaults after
        // each test stops those answers leaking into later tests on the shared server.
        new WalletEntries().register(server);
        new CatalogueEntries().register(server);
    }

    /** Stores the session the way SigInFragment's success handler does. */
    private void session(Map<String, String> account) throws Exception {
        // Every value comes from the Store's copy of the user. The password is URL-encoded before
        // it is stored, and the day and month limits are fixed at 10000 and 50000.
        Store.User u = user(account);
        SharedPreference.setLogindetails(app, u.id, u.fullName(), u.email, u.mobile, u.referalId, u.userName(),
                URLEncoder.encode(u.password, "utf-8"));
        // The card and wallet flags are true only when the Store actually holds a virtual card or
        // a wallet for this user.
        SharedPreference.setCardStatus(app, u.virtualCard != null);
        SharedPreference.setWalletStatus(app, u.wallet != null);
        SharedPreference.setLoggedIn(app, true, "YES");
        SharedPreference.setPCardStatus(app, u.physicalCardStatus);
        SharedPreference.setAadharStatus(app, u.kycStatus);
        SharedPreference.setVCardId(app, u.virtualCard == null ? "" : u.virtualCard.id);
        SharedPreference.setDayLimitAmt(app, "10000");
        SharedPreference.setMonthLimitAmt(app, "50000");
    }

    private static Store.User user(Map<String, String> account) {
        // Reads go through the Store's lock, just as every seeding block in the tests does.
        synchronized (server.store()) {
            return server.store().user(account.get("user_id"));
        }
    }

    /** My Wallet from the header's balance, once the balance is known. */
    private MainActivity myWallet(Map<String, String> account) throws Exception {
        // The session is written before MainActivity is built, so the screen starts up signed in
        // as this account.
        session(account);
        mainScreen = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        final MainActivity main = mainScreen.get();
        // The tap on the header balance opens My Wallet. The wait lasts until the balance has been
        // stored and the virtual card tile exists, meaning the page has loaded.
        main.findViewById(R.id.wallet_balance_linear).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SharedPreference.getWalletAmt(app).isEmpty() && main.findViewById(R.id.virtualcard_linear) != null;
            }
        });
        return main;
    }

    private static void type(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }


    /** The text of the view in the latest showing dialog that has it, or "". */
    private static String dialogText(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The loop starts from the newest dialog. Dismissed dialogs stay in the shown list, which
        // is why isShowing is checked before the view is read.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v instanceof TextView) {
                return ((TextView) v).getText().toString();
            }
        }
        return "";
    }

    /** Waits until no server call shows its progress dialog. */
    private static void answered() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // Any ProgressHUD that is still showing means a server call has not answered
                    // yet.
                    if (d instanceof ProgressHUD && d.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Taps the field and the row of its list dialog; a list asked for before the server's list
     * arrived is closed and asked for again, as a user would.
     */
    private static void pick(final MainActivity main, final int field, final String name) throws Exception {
        // Waiting first means the field is not tapped while an earlier request, such as the list
        // for the previous pick, is still loading.
        answered();
        main.findViewById(field).performClick();
        final View[] row = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog empty = null;
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // The state, city and pincode pickers all use a list dialog with the same
                    // state_rview, so a single search serves every field.
                    RecyclerView list = d.isShowing() ? (RecyclerView) d.findViewById(R.id.state_rview) : null;
                    for (int i = 0; list != null && i < list.getChildCount(); i++) {
                        TextView t = list.getChildAt(i).findViewById(R.id.content_txt);
                        if (t.getText().toString().equals(name)) {
                            row[0] = t;
                        }
                    }
                    // A list dialog with no adapter or no rows was opened before its data arrived.
                    // When the name has not been found, that dialog is closed and the field is
                    // tapped again on this poll.
                    if (list != null && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0)) {
                        empty = d;
                    }
                }
                if (row[0] == null && empty != null) {
                    empty.dismiss();
                    main.findViewById(field).performClick();
                }
                return row[0] != null;
            }
        });
        // The click goes to the matching row's text view, which is how a user's tap reaches the
        // row.
        row[0].performClick();
    }

    /** The card fee's payment, started the way DeliveryAddressFragment starts it. */
    private CardTransactionActivity payCardFee() {
        // The extras copy the ones DeliveryAddressFragment sends; the tests below check that
        // picking Kochi sends city "31" in the same way.
        return start(CardTransactionActivity.class, intent(CardTransactionActivity.class).putExtra("AMT", "690")
                .putExtra("address_1", "1 Beach Road").putExtra("address_2", "Fort").putExtra("city", "31")
                .putExtra("state", "3").putExtra("zipcode", "682001"));
    }

    /** The card fee paid and the order sent. */
    private void orderPhysicalCard(final Map<String, String> account) throws Exception {
        // Tells the checkout to report this payment as paid; anUnpaidCardFeeOrdersNoCard leaves
        // this call out and gets "You cancelled the payment" instead.
        Checkout.payNextForTest("pay_test");
        payCardFee();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The Store's physical card status becomes "1" once the paid order has reached the
                // server.
                return "1".equals(user(account).physicalCardStatus);
            }
        });
    }

    /** My Wallet's physical card, delivered and to activate: its link and activate dialog. */
    private PhysicalCardActivateDFragment activateDialog(Map<String, String> account) throws Exception {
        // The stored session comes first, and the order then goes through the payment screen.
        session(account);
        orderPhysicalCard(account);
        synchronized (server.store()) {
            // Marks the order as delivered in the Store; aWrongKitNumberIsRefused shows the status
            // is then "2". myWallet comes after this, so the screen reads the new status.
            server.store().deliverPhysicalCard(account.get("user_id"));
        }
        final MainActivity main = myWallet(account);
        // For a delivered card, the physical card tile opens the activation dialog under this tag,
        // and the wait polls the fragment manager until it is there.
        main.findViewById(R.id.physicalcard_linear).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getSupportFragmentManager().findFragmentByTag("PhysicalCardActivateDFragment") != null;
            }
        });
        return (PhysicalCardActivateDFragment) main.getSupportFragmentManager()
                .findFragmentByTag("PhysicalCardActivateDFragment");
    }

    /** The gallery's media provider, holding the one picked image. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test sets the file before the app queries the provider.
         */
        static File picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column, one row: the path of the picked file, for the app's code that looks
            // up the picked image by that column.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{picked.getPath()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(picked, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Always JPEG, matching the temporary .jpg file the test writes.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates do nothing, since the app only reads the picked image.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A user whose documents were rejected outright opens wallet activation from a wallet tile: the KYC form. */
    private MainActivity kycForm(Map<String, String> account) throws Exception {
        synchronized (server.store()) {
            // Discarding the KYC before session means the stored Aadhaar status already reflects
            // the rejection when MainActivity starts.
            server.store().discardKyc(account.get("user_id"));
        }
        session(account);
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        ((HomePageFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_main)).products("mols_pay");
        ShadowLooper.idleMainLooper();
        // The activation dialog is found by the tag "dialog"; its proceed opens the KYC form
        // inside MainActivity.
        DialogFragment activate = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        activate.getView().findViewById(R.id.proceed_txt).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Fills every field of the KYC form but the photo. */
    private static void fillKyc(MainActivity main) throws Exception {
        ((Spinner) main.findViewById(R.id.idproof_spinner)).setSelection(1);
        ((Spinner) main.findViewById(R.id.title_spinner)).setSelection(1);
        // Running the main looper lets the spinners' selection listeners act before the text
        // fields are filled.
        ShadowLooper.idleMainLooper();
        type(main, R.id.aadhar_number_edtxt, "123456789012");
        type(main, R.id.firstname_edtxt, "Test");
        type(main, R.id.lastname_edtxt, "User");
        main.findViewById(R.id.dob_edtxt).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The order matters: the city list loads for the picked state, and the zipcode list for
        // the picked city.
        pick(main, R.id.state_edtxt, "Tamil Nadu");
        pick(main, R.id.city_edtxt, "Chennai");
        pick(main, R.id.zipcode_edtxt, "600017");
        type(main, R.id.address_line1_edtxt, "2 Mount Road");
        type(main, R.id.address_line2_edtxt, "Anna Salai");
        ((CheckBox) main.findViewById(R.id.agree_checkbox)).setChecked(true);
    }

    @Test
    public void virtualCardShowsItsDetailsFlipsAndAddsFundThroughThePin() throws Exception {
        // newAccount(true) creates an approved account; the Store gives it a virtual card, which
        // the card screen reads.
        Map<String, String> account = newAccount(true);
        Store.Card card = user(account).virtualCard;
        MainActivity main = myWallet(account);
        main.findViewById(R.id.virtualcard_linear).performClick();

        waitForText(main, R.id.cvv_txt, card.cvv);
        // The number is shown in groups of four, and the first two groups are enough to prove it
        // came from the server's card.
        waitForText(main, R.id.card_number_txt, card.number.substring(0, 4) + " " + card.number.substring(4, 8));
        // The expiry is shown as MM/YY, built from characters 5-6 of the stored expiry for the
        // month and characters 2-3 for the year.
        assertEquals(card.expiry.substring(5, 7) + "/" + card.expiry.substring(2, 4),
                ((TextView) main.findViewById(R.id.expire_date_txt)).getText().toString());
        assertEquals("Rs.0.00", ((TextView) main.findViewById(R.id.available_amt_txt)).getText().toString());

        ViewFlipper flipper = main.findViewById(R.id.card_viewflipper);
        // Tapping the card front flips the flipper to child 1 with a Rotate3dAnimation as the
        // incoming animation.
        main.findViewById(R.id.card_front_cview).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        assertTrue(flipper.getInAnimation() instanceof Rotate3dAnimation);

        main.findViewById(R.id.fund_txt).performClick();
        // An amount of just "." is refused with a snackbar and starts nothing; "100" goes on to
        // the PIN screen.
        type(main, R.id.amount_edtxt, ".");
        main.findViewById(R.id.activate_card_txt).performClick();
        waitForSnackbar(main.getWindow().getDecorView(), "Please enter correct amount");
        type(main, R.id.amount_edtxt, "100");
        main.findViewById(R.id.activate_card_txt).performClick();
        Intent pin = waitForStarted(main);
        assertEquals(AccessPinActivity.class.getName(), pin.getComponent().getClassName());
        // The virtual card sends TYPE "3" and the physical card test below sends "4", along with
        // the amount typed.
        assertEquals("3", pin.getStringExtra("TYPE"));
        assertEquals("100", pin.getStringExtra("AMOUNT"));
    }

    @Test
    public void physicalCardShowsItsDetailsAndAddsFundThroughThePin() throws Exception {
        Map<String, String> account = newAccount(true);
        Store.Card card;
        // The seeding is the same as activePhysicalCard further down: an active physical card with
        // status "3".
        synchronized (server.store()) {
            Store.User u = user(account);
            card = u.physicalCard = server.store().newCard(u, "physical");
            card.active = true;
            u.physicalCardStatus = "3";
        }
        MainActivity main = myWallet(account);
        main.findViewById(R.id.physicalcard_linear).performClick();

        waitForText(main, R.id.card_number_txt, card.number.substring(0, 4) + " " + card.number.substring(4, 8));
        // firstFour holds the card's first four digits by themselves, apart from the grouped
        // number.
        assertEquals(card.number.substring(0, 4), ((TextView) main.findViewById(R.id.firstFour)).getText().toString());
        assertEquals(card.expiry.substring(5, 7) + "/" + card.expiry.substring(2, 4),
                ((TextView) main.findViewById(R.id.expire_date_txt)).getText().toString());
        assertEquals("Rs.0.00", ((TextView) main.findViewById(R.id.available_amt_txt)).getText().toString());

        main.findViewById(R.id.fund_txt).performClick();
        type(main, R.id.amount_edtxt, ".");
        main.findViewById(R.id.activate_card_txt).performClick();
        waitForSnackbar(main.getWindow().getDecorView(), "Please enter correct amount");
        type(main, R.id.amount_edtxt, "50");
        main.findViewById(R.id.activate_card_txt).performClick();
        Intent pin = waitForStarted(main);
        assertEquals(AccessPinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("4", pin.getStringExtra("TYPE"));
        assertEquals("50", pin.getStringExtra("AMOUNT"));
    }

    @Test
    public void applyingForAPhysicalCardPaysTheFeeAndOrdersTheCard() throws Exception {
        final Map<String, String> account = newAccount(true);
        MainActivity main = myWallet(account);
        main.findViewById(R.id.physicalcard_linear).performClick();
        // With no card ordered, the tile shows a dialog whose proceed opens the delivery address
        // form.
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_txt).performClick();
        ShadowLooper.idleMainLooper();

        type(main, R.id.name_edtxt, "Test User");
        pick(main, R.id.state_edtxt, "Kerala");
        pick(main, R.id.city_edtxt, "Kochi");
        pick(main, R.id.pincode_edtxt, "682020");
        type(main, R.id.address_line1_edtxt, "1 Beach Road");
        type(main, R.id.addressline2_edtxt, "Fort");
        ((CheckBox) main.findViewById(R.id.amt_checkbox)).setChecked(true);
        main.findViewById(R.id.submit_txt).performClick();
        Intent pay = waitForStarted(main);
        assertEquals(CardTransactionActivity.class.getName(), pay.getComponent().getClassName());
        // The picked city and pincode travel as extras to the payment screen, the city as its id.
        assertEquals("31", pay.getStringExtra("city"));
        assertEquals("682020", pay.getStringExtra("zipcode"));

        Checkout.payNextForTest("pay_test");
        // The intent captured from My Wallet is started directly, because Robolectric records a
        // started activity but does not launch it.
        start(CardTransactionActivity.class, pay);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogText(R.id.content_txt).equals(app.getString(R.string.thanks_submit));
            }
        });
        // Once payment and the order are done, the Store holds status "1" and keeps the delivery
        // pincode as an attribute.
        assertEquals("1", user(account).physicalCardStatus);
        assertEquals("682020", user(account).attributes.get("delivery_zipcode"));

        // back on My Wallet, the card's status (41) shows it applied
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // With status "1", tapping the tile again shows the addressthanks message instead of the
        // address form.
        main.findViewById(R.id.physicalcard_linear).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogText(R.id.content_txt).equals(app.getString(R.string.addressthanks));
            }
        });
    }

    @Test
    public void aDeliveredCardIsLinkedWithItsKitAndActivated() throws Exception {
        Map<String, String> account = newAccount(true);
        PhysicalCardActivateDFragment dialog = activateDialog(account);
        String mobile = user(account).mobile;
        Matcher sms = null;
        // This scans every message the server has sent. A later match replaces an earlier one, so
        // the last message to this mobile gives the kit and card numbers.
        for (String text : server.outbox()) {
            Matcher m = Pattern.compile("To " + mobile + ": .*kit number (\\d+), card number (\\d+)").matcher(text);
            sms = m.find() ? m : sms;
        }
        ((EditText) dialog.getView().findViewById(R.id.kitnumber_edtxt)).setText(sms.group(1));
        ((EditText) dialog.getView().findViewById(R.id.cardnumber_edtxt)).setText(sms.group(2));
        dialog.getView().findViewById(R.id.submit_txt).performClick();

        MainActivity main = (MainActivity) dialog.getActivity();
        // A successful link reloads the card screen, which then shows the card's number grouped in
        // fours.
        waitForText(main, R.id.card_number_txt, sms.group(2).substring(0, 4) + " " + sms.group(2).substring(4, 8));
        assertTrue(user(account).physicalCard.active);
        // The locally stored status also moves to "3", and the next screens read it from there.
        assertEquals("3", SharedPreference.getPCardStatus(app));
    }

    @Test
    public void deliveryAddressNamesTheFirstMissingFieldAndThePincodeWaitsForTheCity() throws Exception {
        MainActivity main = myWallet(newAccount(true));
        main.findViewById(R.id.physicalcard_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_txt).performClick();
        ShadowLooper.idleMainLooper();
        View submit = main.findViewById(R.id.submit_txt);

        // On an empty form the first field named is the name, so the checks run in form order.
        submit.performClick();
        waitForSnackbar(submit.getRootView(), "Please enter the name");
        type(main, R.id.name_edtxt, "Test User");
        pick(main, R.id.state_edtxt, "Kerala");
        answered();
        // Counting the shown dialogs before the pincode tap shows that, with no city picked, the
        // tap opens nothing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.findViewById(R.id.pincode_edtxt).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        submit.performClick();
        waitForSnackbar(submit.getRootView(), "Please enter the city");

        pick(main, R.id.city_edtxt, "Kochi");
        pick(main, R.id.pincode_edtxt, "682001");
        type(main, R.id.address_line1_edtxt, "1 Beach Road");
        type(main, R.id.addressline2_edtxt, "Fort");
        submit.performClick();
        waitForSnackbar(submit.getRootView(), "Please select agree to pay");
        // No activity was started, so nothing was paid despite the three submits.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anUnpaidCardFeeOrdersNoCard() throws Exception {
        final Map<String, String> account = newAccount(true);
        session(account);
        // Here the checkout is not primed with payNextForTest, so the payment comes back
        // cancelled.
        final CardTransactionActivity payment = payCardFee();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The clock is moved forward inside the condition as well, so delayed work on the
                // payment screen keeps running while the wait polls.
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                return payment.getSupportFragmentManager().findFragmentByTag("dialog") != null;
            }
        });
        View failure = ((SuccessDFragment) payment.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("Failed", ((TextView) failure.findViewById(R.id.status_txt1)).getText().toString());
        assertEquals("You cancelled the payment", ((TextView) failure.findViewById(R.id.status_txt)).getText().toString());
        // OK finishes CardTransactionActivity because it is not MainActivity, following
        // SuccessDFragment's rule.
        failure.findViewById(R.id.ok_txt).performClick();
        assertTrue(payment.isFinishing());
        // A cancelled payment leaves no card and status "0" both in the Store and in the stored
        // preferences.
        assertEquals(null, user(account).physicalCard);
        assertEquals("0", user(account).physicalCardStatus);
        assertEquals("0", SharedPreference.getPCardStatus(app));
    }

    @Test
    public void aWrongKitNumberIsRefused() throws Exception {
        Map<String, String> account = newAccount(true);
        PhysicalCardActivateDFragment dialog = activateDialog(account);
        View submit = dialog.getView().findViewById(R.id.submit_txt);
        ((EditText) dialog.getView().findViewById(R.id.kitnumber_edtxt)).setText("1234567890");
        ((EditText) dialog.getView().findViewById(R.id.cardnumber_edtxt)).setText(user(account).physicalCard.number);
        submit.performClick();
        waitForSnackbar(submit.getRootView(), "The kit number and card number do not match the card issued to you");
        assertEquals("2", user(account).physicalCardStatus);
        assertTrue(!user(account).physicalCard.active);
    }

    @Test
    public void rejectedDocumentsAreUploadedAgainFromTheHeaderAndThenShowUnderReview() throws Exception {
        final Map<String, String> account = newAccount(false);
        synchronized (server.store()) {
            // With the KYC discarded the account counts as rejected, and this time it signs in
            // through the real sign-in page.
            server.store().discardKyc(account.get("user_id"));
        }
        MainActivity main = start(MainActivity.class, signIn(account));
        main.findViewById(R.id.link_aadhar_linear).performClick();
        // For that status, the Aadhaar tile in the header shows the activate_wallet text, and its
        // proceed opens the form.
        assertEquals(app.getString(R.string.activate_wallet), dialogText(R.id.content_txt));
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_txt).performClick();
        ShadowLooper.idleMainLooper();
        fillKyc(main);
        assertEquals("1980-01-01", ((TextView) main.findViewById(R.id.dob_edtxt)).getText().toString());

        // the ID photo picked from the gallery, compressed on the io scheduler (run in place here)
        Gallery.picked = File.createTempFile("idproof", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", Gallery.picked);
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Granting the permissions up front keeps the app from asking for them during the upload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Swapping the io scheduler for trampoline makes the compression run in place before
        // performItemClick returns. reset in finally restores the normal schedulers even when an
        // assertion fails.
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler s) {
                return Schedulers.trampoline();
            }
        });
        try {
            main.findViewById(R.id.upload_aadhar_txt).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, gallery.getAction());
            // Handing back the content URI as the pick result makes the app read the image through
            // Gallery.
            shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        } finally {
            RxJavaPlugins.reset();
        }

        main.findViewById(R.id.submit_txt).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends when the Store marks the KYC as under review, meaning the form and
                // its upload have arrived.
                return Store.KYC_REVIEW.equals(user(account).kycStatus);
            }
        });
        assertEquals("600017", user(account).kyc.zipcode);
        // The Store holds two files for this KYC upload.
        assertEquals(2, user(account).kyc.files.size());
        answered();
        // answered first, so that the latest dialog is the confirmation rather than a progress
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_txt).performClick();
        ShadowLooper.idleMainLooper();

        // from then on the wallet link tells that the documents are under review
        main.findViewById(R.id.link_aadhar_linear).performClick();
        // From then on the tile shows document_validate_time instead of opening the form again.
        assertEquals(app.getString(R.string.document_validate_time), dialogText(R.id.content_txt));
    }

    @Test
    public void theKycFormNamesTheFirstMissingFieldAndWantsThePhoto() throws Exception {
        Map<String, String> account = newAccount(false);
        MainActivity main = kycForm(account);
        View submit = main.findViewById(R.id.submit_txt);
        submit.performClick();
        // An untouched form names the ID proof type first. A form filled apart from the photo
        // names the photo, and the Store keeps KYC_REJECTED because nothing was sent.
        waitForSnackbar(submit.getRootView(), "Select ID Proof");
        fillKyc(main);
        submit.performClick();
        waitForSnackbar(submit.getRootView(), "Please upload ID Proof");
        assertEquals(Store.KYC_REJECTED, user(account).kycStatus);
    }

    /** Gives the user an active physical card (status 3), as a delivered and activated one. */
    private Store.Card activePhysicalCard(Map<String, String> account) {
        // The card is created under the Store's lock, is active at once and has status "3", so no
        // order or delivery is needed.
        synchronized (server.store()) {
            Store.User u = user(account);
            Store.Card card = u.physicalCard = server.store().newCard(u, "physical");
            card.active = true;
            u.physicalCardStatus = "3";
            return card;
        }
    }

    @Test
    public void cardDetailsWithoutANumberOrADashedExpiryOrAFailureTextStillShow() throws Exception {
        Map<String, String> account = newAccount(true);
        Store.Card physical = activePhysicalCard(account);
        synchronized (server.store()) {
            Store.Card virtual = user(account).virtualCard;
            // The virtual card gets no number and no expiry, while the physical card gets no
            // number and an expiry already written as "12/30". The balances differ so that each
            // screen can be recognised.
            virtual.number = "";
            virtual.expiry = "";
            virtual.balance = new BigDecimal("25.00");
            physical.number = "";
            physical.expiry = "12/30";
            physical.balance = new BigDecimal("40.00");
        }
        MainActivity main = myWallet(account);
        main.findViewById(R.id.virtualcard_linear).performClick();
        waitForText(main, R.id.available_amt_txt, "Rs.25.00");
        // An empty number leaves the digit fields blank, and an empty expiry shows the "MM/YY"
        // placeholder.
        assertEquals("", ((TextView) main.findViewById(R.id.fourdigit_txt)).getText().toString());
        assertEquals("MM/YY", ((TextView) main.findViewById(R.id.expire_date_txt)).getText().toString());

        main = myWallet(account);
        main.findViewById(R.id.physicalcard_linear).performClick();
        waitForText(main, R.id.available_amt_txt, "Rs.40.00");
        assertEquals("", ((TextView) main.findViewById(R.id.firstFour)).getText().toString());
        // An expiry already in slash form is shown as stored instead of being rebuilt from
        // character positions.
        assertEquals("12/30", ((TextView) main.findViewById(R.id.expire_date_txt)).getText().toString());

        // the card's details refused with no text at all
        server.register(46, c -> StandInServer.Reply.text("{\"status\":false,\"message\":\"\"}"));
        main = myWallet(account);
        main.findViewById(R.id.physicalcard_linear).performClick();
        // An empty text matches any snackbar, because every string contains "", so this waits for
        // the refusal to be shown at all.
        waitForSnackbar(main.getWindow().getDecorView(), "");
        // After the refusal the number field keeps its masked placeholder.
        assertEquals("XXXX XXXX XXXX XXXX", ((TextView) main.findViewById(R.id.card_number_txt)).getText().toString());
    }

    @Test
    public void aCardActivatedWhileTheAppIsAwayOpensWhenItReturns() throws Exception {
        Map<String, String> account = newAccount(true);
        PhysicalCardActivateDFragment dialog = activateDialog(account);
        Store.Card card = user(account).physicalCard;
        ((EditText) dialog.getView().findViewById(R.id.kitnumber_edtxt)).setText(card.kitNumber);
        ((EditText) dialog.getView().findViewById(R.id.cardnumber_edtxt)).setText(card.number);
        dialog.getView().findViewById(R.id.submit_txt).performClick();
        // The screen is paused, saved and stopped right after submit, so the activation answer
        // arrives while the app is in the background.
        mainScreen.pause().saveInstanceState(new Bundle()).stop();
        // The preference reaching "3" shows the answer has been handled; the sleep and idle then
        // clear any work it posted.
        waitFor(() -> "3".equals(SharedPreference.getPCardStatus(app)));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        // When the app comes back, the screen shows the activated card without another tap.
        mainScreen.restart().resume();
        waitForText(mainScreen.get(), R.id.card_number_txt, card.number.substring(0, 4) + " " + card.number.substring(4, 8));
        assertTrue(user(account).physicalCard.active);
    }

    @Test
    public void anOrderRefusedOrUnansweredAfterPaymentIsToldAndThePaymentScreenCloses() throws Exception {
        Map<String, String> account = newAccount(true);
        session(account);
        orderPhysicalCard(account);
        Checkout.payNextForTest("pay_test");
        CardTransactionActivity payment = payCardFee();
        // A second payment for an account that already has an order is paid, but the order is
        // refused with the server's message, and proceed closes the payment screen.
        waitFor(() -> dialogText(R.id.content_txt).equals("A physical card is already issued for you"));
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_txt).performClick();
        assertTrue(payment.isFinishing());

        // no connection to the server when the order goes
        ServerSocket closed = new ServerSocket(0);
        // Opening and closing a ServerSocket gives a local port with nothing listening, so the
        // order fails to connect. pointAppAtServer resets serverUrl before the next test.
        closed.close();
        CommonUtitlites.serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        Checkout.payNextForTest("pay_test");
        payment = payCardFee();
        // An order with no answer shows common_error_msg and also closes the payment screen.
        waitFor(() -> dialogText(R.id.content_txt).equals(app.getString(R.string.common_error_msg)));
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_txt).performClick();
        assertTrue(payment.isFinishing());
    }

    @Test
    public void aStateWhoseCitiesFailedToLoadOffersNoCitiesOfTheStateBefore() throws Exception {
        MainActivity main = myWallet(newAccount(true));
        main.findViewById(R.id.physicalcard_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_txt).performClick();
        ShadowLooper.idleMainLooper();
        pick(main, R.id.state_edtxt, "Kerala");
        pick(main, R.id.city_edtxt, "Kochi");

        // Entry 38 now fails, so picking Tamil Nadu loads no cities; the city list must come up
        // empty rather than still showing Kerala's.
        server.register(38, c -> StandInServer.Reply.fail("Cities could not be loaded"));
        pick(main, R.id.state_edtxt, "Tamil Nadu");
        answered();
        main.findViewById(R.id.city_edtxt).performClick();
        ShadowLooper.idleMainLooper();
        Dialog cities = ShadowDialog.getLatestDialog();
        RecyclerView list = cities.findViewById(R.id.state_rview);
        // A list that never got an adapter counts as zero rows.
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
        cities.dismiss();

        // picked again once the server answers, the state's own cities come
        new CatalogueEntries().register(server);
        pick(main, R.id.state_edtxt, "Tamil Nadu");
        pick(main, R.id.city_edtxt, "Chennai");
        pick(main, R.id.pincode_edtxt, "600017");
        assertEquals("600017", ((TextView) main.findViewById(R.id.pincode_edtxt)).getText().toString());
    }

    /** My Wallet's history, its tab of the given page shown, and that page's list. */
    private static RecyclerView historyTab(MainActivity main, int tab, final Class<?> page) throws Exception {
        // The history screen is the fragment in container_main. The tab strip's first child holds
        // the tab views, indexed by tab.
        final Fragment history = main.getSupportFragmentManager().findFragmentById(R.id.container_main);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(tab).performClick();
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : history.getChildFragmentManager().getFragments()) {
                // A fragment of another page keeps the earlier result; the poll ends once the
                // requested page's list exists.
                list[0] = page.isInstance(f) ? (RecyclerView) f.getView().findViewById(R.id.transaction_rview) : list[0];
            }
            return list[0] != null;
        });
        return list[0];
    }

    private MainActivity cardHistory(Map<String, String> account) throws Exception {
        MainActivity main = myWallet(account);
        // The history frame on My Wallet opens the history screen with its tabs.
        main.findViewById(R.id.view_history_frame).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void cardHistoriesAskForEachPageOnce() throws Exception {
        Map<String, String> account = newAccount(true);
        Store.Card physical = activePhysicalCard(account);
        synchronized (server.store()) {
            // Eleven transactions per card make a first page of 10 rows and leave one row for the
            // next page.
            for (int i = 1; i <= 11; i++) {
                server.store().addTxn(user(account).virtualCard, "card_load", new BigDecimal(i), "From wallet", "");
                server.store().addTxn(physical, "card_load", new BigDecimal(i), "From wallet", "");
            }
        }
        MainActivity main = cardHistory(account);
        for (int tab = 1; tab <= 2; tab++) {
            final RecyclerView list = historyTab(main, tab, tab == 1 ? VirtualHistory.class : PhysicalHistory.class);
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            // Two quick rests at the end must add that row only once: 11 rows, not 12, in both
            // tabs.
            restAtTheEndTwice(list, 11);
            assertEquals(11, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void cardHistoryRowsShowAnOtherwiseWrittenDateAndTheDescriptionOfATransfer() throws Exception {
        Map<String, String> account = newAccount(true);
        activePhysicalCard(account);
        final String row = "{\"id\":\"t1\",\"date\":\"2019-03-01T10:15:30+05:30\",\"amount\":\"5.00\","
                + "\"type\":\"Money Sent\",\"indicator\":\"debit\",\"description\":\"Sent to Asha\","
                + "\"status\":\"success\",\"balance\":\"0.00\",\"details\":{\"parameters\":{\"reference\":\"9876543210\"}}}";
        // Entry 61 returns one fixed row for page "1" and fails for every other page. The date is
        // in a form that is shown unchanged, and the transfer carries a description.
        server.register(61, c -> "1".equals(c.trimmed("page"))
                ? StandInServer.Reply.text("{\"status\":true,\"message\":\"1 transactions\",\"data\":{\"transactions\":[" + row + "]}}")
                : StandInServer.Reply.fail("No more transactions"));
        MainActivity main = cardHistory(account);
        for (int tab = 1; tab <= 2; tab++) {
            final RecyclerView list = historyTab(main, tab, tab == 1 ? VirtualHistory.class : PhysicalHistory.class);
            // The wait lasts until row 0 is laid out and bound, so its text views hold the row's
            // data.
            waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
            View shown = list.findViewHolderForAdapterPosition(0).itemView;
            // The date is shown exactly as the server wrote it, and the description goes into
            // content_txt2.
            assertEquals("2019-03-01T10:15:30+05:30", ((TextView) shown.findViewById(R.id.date_time_txt)).getText().toString());
            assertEquals("Sent to Asha", ((TextView) shown.findViewById(R.id.content_txt2)).getText().toString());
        }
    }

    @Test
    public void aCorrectedEmailOnTheKycFormIsTheOneChecked() throws Exception {
        Map<String, String> account = newAccount(false);
        synchronized (server.store()) {
            // The Store's email is blanked, so the form's own email field is the one the check
            // uses.
            user(account).email = "";
        }
        MainActivity main = kycForm(account);
        fillKyc(main);
        View submit = main.findViewById(R.id.submit_txt);
        type(main, R.id.email_edtxt, "kyc" + System.nanoTime() + "@example");
        submit.performClick();
        // An address without a dot after the @ is refused. With a full address, submit gets as far
        // as the photo check, so the corrected email passed.
        waitForSnackbar(submit.getRootView(), "Please check email id");
        type(main, R.id.email_edtxt, "kyc" + System.nanoTime() + "@example.com");
        submit.performClick();
        waitForSnackbar(submit.getRootView(), "Please upload ID Proof");
    }
}

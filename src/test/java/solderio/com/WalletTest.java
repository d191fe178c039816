package solderio.com;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.razorpay.Checkout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.dm7.barcodescanner.zbar.ZBarScannerView;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.home.HomePageFragment;
import solderio.com.library.SharedPreference;
import solderio.com.stub.server.StandInServer.Reply;
import solderio.com.stub.server.Store;
import solderio.com.wallet.AccessPinActivity;
import solderio.com.wallet.AddBankAccountFragment;
import solderio.com.wallet.AddFundsFragment;
import solderio.com.wallet.CompletePaymentFragment;
import solderio.com.wallet.DeliveryAddressFragment;
import solderio.com.wallet.ManageBAccountFragment;
import solderio.com.wallet.MyWalletFragment;
import solderio.com.wallet.PaymentPasswordFragment;
import solderio.com.wallet.PhysicalCardFragment;
import solderio.com.wallet.PhysicalHistory;
import solderio.com.wallet.SendMoneyFragment;
import solderio.com.wallet.VirtualHistory;
import solderio.com.wallet.WalletHistoryFragment;
import solderio.com.wallet.WalletTransaction;
import solderio.com.wallet.WalletTransactionActivity;
import solderio.com.wallet.WithdrawFundsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My wallet, the wallet PIN, send money, add funds, the histories and the bank account screens. */
public class WalletTest extends AppTestBase {

    /**
     * Stored as the account's access PIN in signedIn, so entering it on the pad passes the PIN
     * check.
     */
    static final String PIN = "123456";
    /**
     * Indexed by digit value, so DIGITS[7] is seven_txt; enterPin relies on this order.
     */
    static final int[] DIGITS = {R.id.zero_txt, R.id.one_txt, R.id.two_txt, R.id.three_txt, R.id.four_txt,
            R.id.five_txt, R.id.six_txt, R.id.seven_txt, R.id.eight_txt, R.id.nine_txt};

    /**
     * The application context, used for every SharedPreference read and write.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the server before each test, so all tests share the store the server answers
     * from.
     */
    private Store s;

    @Before
    public void store() {
        s = server.store();
    }

    /** An approved account with an access PIN, its session stored the way sign-in stores it. */
    private Store.User signedIn() throws Exception {
        // The PIN is set while holding the store lock, so the change does not race the server's
        // work on the same user.
        Map<String, String> a = newAccount(true);
        Store.User u;
        synchronized (s) {
            u = s.user(a.get("user_id"));
            u.accessPin = PIN;
        }
        // The password is stored URL-encoded as UTF-8; the other values are copied from the store
        // user unchanged.
        SharedPreference.setLogindetails(app, u.id, u.fullName(), u.email, u.mobile, u.referalId, u.userName(),
                URLEncoder.encode(u.password, "utf-8"));
        SharedPreference.setCardStatus(app, true);
        SharedPreference.setWalletStatus(app, true);
        SharedPreference.setLoggedIn(app, true, "YES");
        SharedPreference.setPCardStatus(app, u.physicalCardStatus);
        SharedPreference.setAadharStatus(app, u.kycStatus);
        SharedPreference.setVCardId(app, u.virtualCard.id);
        // The day and month limits come from the store's settings, defaulting to an empty string.
        SharedPreference.setDayLimitAmt(app, s.setting("today_limit", ""));
        SharedPreference.setMonthLimitAmt(app, s.setting("month_limit", ""));
        return u;
    }

    /** A physical card issued to u and activated, as the cards screens leave it. */
    private void activePhysicalCard(Store.User u) {
        synchronized (s) {
            // Sets the server side only; tests that need the session to agree also call
            // setPCardStatus themselves.
            u.physicalCard = s.newCard(u, "physical");
            u.physicalCard.active = true;
            u.physicalCardStatus = "3";
        }
    }

    private MainActivity home() throws Exception {
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        // An empty wallet amount means the home screen's balance answer has not arrived yet, so
        // screens opened afterwards see a filled session.
        waitFor(() -> !SharedPreference.getWalletAmt(app).isEmpty());
        return main;
    }

    /** Taps a home tile, as the page does through its bridge. */
    private static void tile(MainActivity main, String name, Class<?> screen) throws Exception {
        ((HomePageFragment) current(main)).products(name);
        // The current screen must be HomePageFragment when this is called, otherwise the cast
        // fails.
        waitForScreen(main, screen);
    }

    private static Fragment current(MainActivity main) {
        // The main container holds whichever screen is showing, which is what waitForScreen
        // compares against.
        return main.getSupportFragmentManager().findFragmentById(R.id.container_main);
    }

    private static void waitForScreen(MainActivity main, Class<?> type) throws Exception {
        waitFor(() -> type.isInstance(current(main)));
    }

    private static Dialog waitForDialog(int viewId) throws Exception {
        // The dialog must be showing and contain the given view, so a dismissed or unrelated
        // latest dialog does not count.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static Fragment dialog(AppCompatActivity a, String tag) throws Exception {
        // Returns the tagged fragment once it has been added.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth first for the snackbar text view and matches with contains, so
     * a part of the message, such as "blocked", is enough.
     */
    private static boolean snackbar(View v, String text) {
        if (v.getId() == android.support.design.R.id.snackbar_text) {
            return ((TextView) v).getText().toString().contains(text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (snackbar(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitForSnackbar(Activity a, String text) throws Exception {
        waitFor(() -> snackbar(a.getWindow().getDecorView(), text));
    }

    private static void enterPin(Activity pad, String pin) {
        for (char c : pin.toCharArray()) {
            // c - '0' turns the character into its digit, e.g. '7' gives 7; a non-digit character
            // would index outside DIGITS and throw.
            pad.findViewById(DIGITS[c - '0']).performClick();
        }
        pad.findViewById(R.id.done_txt).performClick();
    }

    /** Starts the PIN pad the caller asked for, enters the PIN and returns the result dialog's view. */
    private static View pay(Intent pinPad, String pin) throws Exception {
        AccessPinActivity pad = start(AccessPinActivity.class, pinPad);
        enterPin(pad, pin);
        // The pad shows its result in a dialog fragment tagged "dialog".
        return dialog(pad, "dialog").getView();
    }

    private static Intent pinPad(String type, String amount, String receiver) {
        // The amount goes in as the typed string; an empty receiver means no payee.
        return intent(AccessPinActivity.class).putExtra("AMOUNT", amount).putExtra("TYPE", type)
                .putExtra("RECEIVER", receiver);
    }

    private BigDecimal balance(Store.User u) {
        // The lock keeps this read from overlapping the server's changes to the same wallet.
        synchronized (s) {
            return u.wallet.balance;
        }
    }

    // ---- jobs -------------------------------------------------------------------------------

    @Test
    public void myWalletShowsTheBalanceAndFollowsThePhysicalCardStatus() throws Exception {
        // Walks the physical card button through the no-card, ordered, delivered and active
        // stages. In each stage both the server's status and the session decide what the tap
        // opens.
        Store.User u = signedIn();
        MainActivity main = home();
        main.walletBalanceLinear.performClick();
        waitForScreen(main, MyWalletFragment.class);
        // An approved account starts with 500.00 in its wallet.
        waitForText(main, R.id.walletbalance_txt, "500.00");
        assertEquals(u.virtualCard.number, SharedPreference.getCardNumber(app));
        assertEquals("500.00", SharedPreference.getWalletAmt(app));
        assertEquals("Apply Physical Card", text(main.getWindow().getDecorView(), R.id.physical_card_txt));

        // no card: the terms dialog; apply opens the delivery address, already have one the activation
        main.findViewById(R.id.physicalcard_linear).performClick();
        // Cancel in the terms dialog leads to the activation dialog, which is dismissed before the
        // next tap.
        waitForDialog(R.id.cancel_txt).findViewById(R.id.cancel_txt).performClick();
        ((DialogFragment) dialog(main, "PhysicalCardActivateDFragment")).dismiss();
        main.findViewById(R.id.physicalcard_linear).performClick();
        waitForDialog(R.id.cancel_txt).findViewById(R.id.proceed_txt).performClick();
        waitForScreen(main, DeliveryAddressFragment.class);
        main.getSupportFragmentManager().popBackStackImmediate();

        // a card ordered (the session says so): the server's status decides
        synchronized (s) {
            // Server and session are both set to the ordered status "1", with the order time in
            // the card_ordered_at attribute.
            u.physicalCard = s.newCard(u, "physical");
            u.physicalCardStatus = "1";
            u.attributes.put("card_ordered_at", String.valueOf(Store.now()));
        }
        SharedPreference.setPCardStatus(app, "1");
        main.findViewById(R.id.physicalcard_linear).performClick();
        assertEquals(app.getString(R.string.addressthanks), text(waitForDialog(R.id.content_txt).getWindow()
                .getDecorView(), R.id.content_txt));
        ShadowDialog.getLatestDialog().dismiss();

        synchronized (s) {
            // After delivery, the tap opens the activation dialog and the session takes status "2"
            // from the server's answer.
            s.deliverPhysicalCard(u.id);
        }
        main.findViewById(R.id.physicalcard_linear).performClick();
        ((DialogFragment) dialog(main, "PhysicalCardActivateDFragment")).dismiss();
        assertEquals("2", SharedPreference.getPCardStatus(app));

        // The session still holds "2"; the tap picks up the server's status for the now active
        // card and opens the card screen.
        activePhysicalCard(u);
        main.findViewById(R.id.physicalcard_linear).performClick();
        waitForScreen(main, PhysicalCardFragment.class);
    }

    @Test
    public void thePinMovesMoneyBetweenTheWalletAndTheCards() throws Exception {
        Store.User u = signedIn();
        activePhysicalCard(u);

        // The amount "100" is shown in the result dialog as "Rs.100.00".
        View result = pay(pinPad("3", "100", ""), PIN);
        assertEquals("Success", text(result, R.id.status_txt1));
        assertEquals("Rs.100.00", text(result, R.id.transactionamt_txt));
        pay(pinPad("4", "150", ""), PIN);
        pay(pinPad("6", "50", ""), PIN);
        synchronized (s) {
            // The three moves take the wallet from 500.00 to 300.00 and leave each card at 100.00.
            // The wallet's opening entry plus one entry per move makes 4 entries, and the physical
            // card took part in two of the moves.
            assertEquals("300.00", Store.money(u.wallet.balance));
            assertEquals("100.00", Store.money(u.virtualCard.balance));
            assertEquals("100.00", Store.money(u.physicalCard.balance));
            // both sides of each move are recorded
            assertEquals(4, u.wallet.transactions.size());
            assertEquals(2, u.physicalCard.transactions.size());
        }
    }

    @Test
    public void sendMoneyChecksTheFormThenPaysByEmailAndByScannedCode() throws Exception {
        // The payee is created before signedIn, because signedIn writes the session and the last
        // account written becomes the user.
        Store.User payee = s.user(newAccount(true).get("user_id"));
        Store.User u = signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = home();
        tile(main, "transfer_money", SendMoneyFragment.class);
        EditText payeeField = main.findViewById(R.id.wallet_number_edtxt);
        EditText amountField = main.findViewById(R.id.amount_edtxt);
        View proceed = main.findViewById(R.id.proceed_txt);

        proceed.performClick();
        // The form checks in this order: amount present, mobile length ("98765" is too short),
        // email format ("someone@"), then whether the wallet covers the amount (500.01 against
        // 500.00).
        waitForSnackbar(main, "Enter the amount");
        amountField.setText("100");
        payeeField.setText("98765");
        proceed.performClick();
        waitForSnackbar(main, "Enter valid Mobile Number");
        payeeField.setText("someone@");
        proceed.performClick();
        waitForSnackbar(main, "Enter valid EmailId");
        amountField.setText("500.01");
        proceed.performClick();
        waitForSnackbar(main, "Insufficient Balance");

        amountField.setText("100");
        payeeField.setText(payee.email);
        proceed.performClick();
        // The pad gets TYPE "2" for an email payee here and TYPE "1" for the scanned mobile payee
        // below.
        Intent pinPad = waitForStarted(main);
        assertEquals("2", pinPad.getStringExtra("TYPE"));
        assertEquals("Success", text(pay(pinPad, PIN), R.id.status_txt1));

        // the payee's code: the confirm dialog fills the payee
        ZBarScannerView scanner = main.findViewById(R.id.scanner);
        // The scanned text is JSON with the payee's mobile, name and an image path. The confirm
        // dialog shows the name and, on yes, copies the mobile into the payee field.
        assertTrue(scanner.scan("{\"mobile\":\"" + payee.mobile + "\",\"name\":\"" + payee.fullName()
                + "\",\"img_url\":\"uploads/none.png\"}"));
        Dialog confirm = waitForDialog(R.id.yes_txt);
        assertEquals(payee.fullName(), text(confirm.getWindow().getDecorView(), R.id.name_txt));
        confirm.findViewById(R.id.yes_txt).performClick();
        assertEquals(payee.mobile, payeeField.getText().toString());
        amountField.setText("50");
        proceed.performClick();
        pinPad = waitForStarted(main);
        assertEquals("1", pinPad.getStringExtra("TYPE"));
        pay(pinPad, PIN);

        // The user pays 100 then 50, so 500 - 150 = 350, and the payee receives both, so 500 + 150
        // = 650.
        assertEquals("350.00", Store.money(balance(u)));
        assertEquals("650.00", Store.money(balance(payee)));
    }

    @Test
    public void addFundsFromTheVirtualCardAndByAPaidCreditCard() throws Exception {
        Store.User u = signedIn();
        synchronized (s) {
            // 200 is loaded onto the virtual card in the store directly; the screen shows it as
            // the virtual card amount "200.00" once the server answers.
            s.addTxn(u.virtualCard, "card_load", new BigDecimal("200"), "From wallet", u.wallet.id);
        }
        MainActivity main = home();
        tile(main, "add_money", AddFundsFragment.class);
        waitFor(() -> SharedPreference.getVCardAMT(app).equals("200.00"));

        // The preset 100 moves from the virtual card to the wallet through the pad with TYPE "5":
        // 500 + 100 = 600.
        main.findViewById(R.id.hundred_txt).performClick();
        main.findViewById(R.id.proceed_to_payment_txt).performClick();
        dialog(main, "dialog").getView().findViewById(R.id.vcard_to_wallet_txt).performClick();
        Intent pinPad = waitForStarted(main);
        assertEquals("5", pinPad.getStringExtra("TYPE"));
        pay(pinPad, PIN);
        assertEquals("600.00", Store.money(balance(u)));

        // by credit card: the fee notice, then the payment, paid this time
        ((EditText) main.findViewById(R.id.add_amount_edtxt)).setText("150.50");
        main.findViewById(R.id.proceed_to_payment_txt).performClick();
        dialog(main, "dialog").getView().findViewById(R.id.creditcard_txt).performClick();
        // The wait is for the fee notice's content view inside the same tagged dialog, before its
        // proceed button is clicked.
        waitFor(() -> dialog(main, "dialog").getView().findViewById(R.id.content_txt) != null);
        dialog(main, "dialog").getView().findViewById(R.id.proceed_txt).performClick();
        Intent payment = waitForStarted(main);
        assertEquals("150.50", payment.getStringExtra("AMT"));
        // Queues a paid answer for the next checkout, so the payment screen started below
        // succeeds.
        Checkout.payNextForTest("pay_test");
        View result = dialog(paymentResult(payment), "dialog").getView();
        assertEquals("Success", text(result, R.id.status_txt1));
        // The day limit starts at 10000, as the unpaid case shows, and reads 9849 after the 150.50
        // payment.
        assertEquals("9849", SharedPreference.getDayLimitAmt(app));
        assertEquals("49849", SharedPreference.getMonthLimitAmt(app));
    }

    /** The card payment screen, once the payment service has answered. */
    private static WalletTransactionActivity paymentResult(Intent payment) {
        WalletTransactionActivity a = start(WalletTransactionActivity.class, payment);
        // Advancing the looper 100 ms lets the payment answer's posted work run before the result
        // dialog is looked up.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return a;
    }

    @Test
    public void historyTabsPageThroughWhatTheServerRecorded() throws Exception {
        Store.User u = signedIn();
        activePhysicalCard(u);
        // With the session saying the physical card is active, the history shows three tabs,
        // including the physical card.
        SharedPreference.setPCardStatus(app, "3");
        synchronized (s) {
            // Eleven debits of 1 to 11, plus the opening entry, make 12 wallet entries; the first
            // page shows 10 of them.
            for (int i = 1; i <= 11; i++) {
                s.addTxn(u.wallet, "card_load", new BigDecimal("-" + i), "To virtual card", u.virtualCard.id);
            }
            s.addTxn(u.virtualCard, "card_load", new BigDecimal("66"), "From wallet", u.wallet.id);
            s.addTxn(u.physicalCard, "card_load", new BigDecimal("77"), "From wallet", u.wallet.id);
        }
        MainActivity main = home();
        tile(main, "history", WalletHistoryFragment.class);
        Fragment history = current(main);

        RecyclerView wallet = page(history, WalletTransaction.class);
        waitFor(() -> wallet.getAdapter().getItemCount() == 10);
        // Scrolling to position 9 and nudging by 10 px reaches the end of the list, which should
        // load the second page.
        wallet.scrollToPosition(9);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        wallet.smoothScrollBy(0, 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> wallet.getAdapter().getItemCount() >= 12);
        // The pause and the extra idle let any repeated page request land, so the exact count of
        // 12 catches a page that was added twice.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(12, wallet.getAdapter().getItemCount());
        // Entries come newest first, -11 down to -1 and then the opening entry, so position 9 is
        // the debit of 2.
        View first = wallet.findViewHolderForAdapterPosition(9).itemView;
        assertEquals("Transfer to Card", text(first, R.id.content_txt1));
        assertEquals("2.00", text(first, R.id.transfer_amt_txt));

        // the tabs: virtual card, then physical card (active)
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        // Child 2 of the tab strip is the physical card tab.
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        RecyclerView virtual = page(history, VirtualHistory.class);
        RecyclerView physical = page(history, PhysicalHistory.class);
        // Each card holds only the one load added above.
        waitFor(() -> virtual.getAdapter().getItemCount() == 1 && physical.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("From wallet", text(physical.findViewHolderForAdapterPosition(0).itemView, R.id.content_txt2));
        assertEquals("77.00", text(physical.findViewHolderForAdapterPosition(0).itemView, R.id.transfer_amt_txt));

        main.findViewById(R.id.add_funds_img).performClick();
        waitForScreen(main, AddFundsFragment.class);
    }

    private static RecyclerView page(Fragment history, Class<?> type) throws Exception {
        // Waits until a child fragment of the type is attached, then returns its transaction list;
        // the null return is reached only if that fragment is gone after the wait.
        waitFor(() -> history.getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        for (Fragment f : history.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.transaction_rview);
            }
        }
        return null;
    }

    @Test
    public void bankAccountScreensOpenFromTheDrawer() throws Exception {
        signedIn();
        MainActivity main = home();
        ExpandableListView drawer = main.findViewById(R.id.expandablelist);
        waitFor(() -> drawer.getExpandableListAdapter() != null);
        // Each group row is built with no recycled view, and the click goes to
        // expand_head_relative on that freshly built row.
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            View row = drawer.getExpandableListAdapter().getGroupView(i, false, null, drawer);
            if (text(row, R.id.listTitle).equals("Manage Bank Accounts")) {
                row.findViewById(R.id.expand_head_relative).performClick();
            }
        }
        waitForScreen(main, ManageBAccountFragment.class);
        main.findViewById(R.id.add_new_account_txt).performClick();
        waitForScreen(main, AddBankAccountFragment.class);

        // no submit: the first empty field is marked, a full form does nothing more
        EditText holder = main.findViewById(R.id.holdername_edtxt);
        main.findViewById(R.id.addbank_account_txt).performClick();
        // The empty holder field is tinted colorAccent, which marks it as the first missing field.
        assertEquals(app.getResources().getColor(R.color.colorAccent), holder.getBackgroundTintList().getDefaultColor());
        for (int id : new int[]{R.id.holdername_edtxt, R.id.ac_number_edtxt, R.id.confirm_ac_number_edtxt,
                R.id.bankname_edtxt, R.id.ifsc_edtxt}) {
            ((EditText) main.findViewById(id)).setText("X1");
        }
        // Every field is filled with "X1"; the screen does not change, and the idle lets any
        // posted change show before the check.
        main.findViewById(R.id.addbank_account_txt).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current(main) instanceof AddBankAccountFragment);
    }

    @Test
    public void screensNothingOpensYetOpenWithoutACrash() throws Exception {
        signedIn();
        MainActivity main = home();
        // None of these screens is opened by the app, so each one replaces the main container
        // directly with commitNow and must end up resumed and visible.
        for (Fragment f : new Fragment[]{PaymentPasswordFragment.newInstance(), WithdrawFundsFragment.newInstance(),
                CompletePaymentFragment.newInstance()}) {
            main.getSupportFragmentManager().beginTransaction().replace(R.id.container_main, f).commitNow();
            ShadowLooper.idleMainLooper();
            assertTrue(f.isResumed() && f.getView().isShown());
        }
    }

    @Test
    public void anAmountThatIsNoNumberIsAskedForAgain() throws Exception {
        // An amount of "." is rejected by both the send form and the add funds form.
        signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = home();
        tile(main, "transfer_money", SendMoneyFragment.class);
        ((EditText) main.findViewById(R.id.wallet_number_edtxt)).setText("someone@example.com");
        ((EditText) main.findViewById(R.id.amount_edtxt)).setText(".");
        main.findViewById(R.id.proceed_txt).performClick();
        waitForSnackbar(main, "Enter the amount");

        main.getSupportFragmentManager().popBackStackImmediate();
        tile(main, "add_money", AddFundsFragment.class);
        ((EditText) main.findViewById(R.id.add_amount_edtxt)).setText(".");
        main.findViewById(R.id.proceed_to_payment_txt).performClick();
        waitForSnackbar(main, "Please enter correct value");
    }

    @Test
    public void theWalletHistoryAsksForEachPageOnce() throws Exception {
        Store.User u = signedIn();
        synchronized (s) {
            for (int i = 1; i <= 11; i++) {
                s.addTxn(u.wallet, "card_load", new BigDecimal("-" + i), "To virtual card", u.virtualCard.id);
            }
        }
        MainActivity main = home();
        tile(main, "history", WalletHistoryFragment.class);
        RecyclerView wallet = page(current(main), WalletTransaction.class);
        waitFor(() -> wallet.getAdapter().getItemCount() == 10);
        restAtTheEndTwice(wallet, 12);
        assertEquals(12, wallet.getAdapter().getItemCount());
    }

    @Test
    public void aPinCheckThatFailsSaysSo() throws Exception {
        signedIn();
        // The common error message is what a failed PIN check shows in both places tested here.
        String error = app.getString(R.string.common_error_msg);
        // the access PIN pad, the server out of reach
        AccessPinActivity pad = start(AccessPinActivity.class, pinPad("3", "100", ""));
        // The pad is started first, then serverUrl is pointed at loopback port 1, so the PIN check
        // cannot reach the server; the real URL is restored afterwards.
        CommonUtitlites.serverUrl = "http://127.0.0.1:1/";
        enterPin(pad, PIN);
        waitForAlert(error);
        CommonUtitlites.serverUrl = server.url();

        // the payment PIN screen: a server error (the stand-in serves no payment PIN entry), then refusals
        MainActivity main = home();
        PaymentPasswordFragment f = PaymentPasswordFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container_main, f).commitNow();
        // Filling the sixth field triggers the check; each later edit of that field sends the
        // check again.
        int[] fields = {R.id.firstpin_edtxt, R.id.sencond_pin_edtxt, R.id.third_pin_edtxt, R.id.fourth_pin_edtxt,
                R.id.fiveth_pin_edtxt, R.id.sixth_pin_edtxt};
        for (int id : fields) {
            ((EditText) f.getView().findViewById(id)).setText("1");
        }
        waitForAlert(error);
        try {
            // The handler registered for 26 replaces the server's answer, and registering null in
            // the finally block puts the default back, even if a wait fails.
            server.register(26, c -> Reply.fail("Wrong payment PIN"));
            ((EditText) f.getView().findViewById(R.id.sixth_pin_edtxt)).setText("2");
            waitForAlert("Wrong payment PIN");
            // A false status with an empty message falls back to the common error.
            server.register(26, c -> Reply.json(Reply.status(false, "")));
            ((EditText) f.getView().findViewById(R.id.sixth_pin_edtxt)).setText("3");
            waitForAlert(error);
        } finally {
            server.register(26, null);
        }
    }

    /** Waits for a plain alert with the message, then closes it. */
    private static void waitForAlert(String message) throws Exception {
        waitFor(() -> {
            // The message text must match exactly; the dialog is dismissed so the next wait cannot
            // match it again.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(android.R.id.message) != null
                    && text(d.getWindow().getDecorView(), android.R.id.message).equals(message);
        });
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void aBalanceAnswerAfterAddFundsWasLeftIsDropped() throws Exception {
        signedIn();
        // Raising both limits lets 150000 pass the screen's own limit check, so a request is sent
        // to the server.
        SharedPreference.setDayLimitAmt(app, "200000");
        SharedPreference.setMonthLimitAmt(app, "200000");
        MainActivity main = home();
        tile(main, "add_money", AddFundsFragment.class);
        ((EditText) main.findViewById(R.id.add_amount_edtxt)).setText("150000");
        synchronized (s) { // the server answers once the user has gone back
            // Clicking and going back both happen while this thread holds the store lock, so
            // nothing else that locks the store runs between them.
            main.findViewById(R.id.proceed_to_payment_txt).performClick();
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        // The balance answer is logged under the fragment's class name after the user has left,
        // and the home screen stays in place.
        waitFor(() -> ShadowLog.getLogsForTag(AddFundsFragment.class.getName()).stream()
                .anyMatch(l -> l.msg.contains("\"data\":{\"balance\"")));
        assertTrue(current(main) instanceof HomePageFragment);
    }

    @Test
    public void aCardStatusAnswerWhileMyWalletIsInTheBackgroundWaitsForTheNextTap() throws Exception {
        Store.User u = signedIn();
        activePhysicalCard(u);
        SharedPreference.setPCardStatus(app, "1");
        // A controller is used so the test can pause, stop and restart the activity itself.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        MainActivity main = c.get();
        waitFor(() -> !SharedPreference.getWalletAmt(app).isEmpty());
        main.walletBalanceLinear.performClick();
        waitForScreen(main, MyWalletFragment.class);
        synchronized (s) { // the server answers once the app is in the background
            main.findViewById(R.id.physicalcard_linear).performClick();
            // The tap and the move to the background happen under the store lock, so the status
            // answer can only be handled after the app is stopped.
            c.pause().stop();
        }
        // The session picks up status "3" while the app is stopped; after the restart the label
        // and the next tap follow it.
        waitFor(() -> SharedPreference.getPCardStatus(app).equals("3"));
        c.restart().resume();
        assertEquals("View Physical Card", text(main.getWindow().getDecorView(), R.id.physical_card_txt));
        main.findViewById(R.id.physicalcard_linear).performClick();
        waitForScreen(main, PhysicalCardFragment.class);
    }

    // ---- rules ------------------------------------------------------------------------------

    @Test
    public void aWrongPinIsRefusedAndTheFourthTryBlocks() throws Exception {
        Store.User u = signedIn();
        AccessPinActivity pad = start(AccessPinActivity.class, pinPad("3", "100", ""));
        // Each wrong PIN shows the snackbar and clears the pad, which the empty first field shows.
        for (int i = 0; i < 3; i++) {
            enterPin(pad, "000000");
            waitForSnackbar(pad, "Wrong access PIN");
            waitFor(() -> text(pad.getWindow().getDecorView(), R.id.firstpin_edtxt).isEmpty());
        }
        // The right PIN on the fourth try still blocks the account: the session's block flag
        // becomes true and the reset option stays hidden.
        enterPin(pad, PIN);
        waitFor(() -> SharedPreference.getBlockstatus(app));
        assertEquals(View.GONE, pad.findViewById(R.id.reset_linear).getVisibility());
        synchronized (s) {
            assertTrue(u.blocked);
        }
        // blocked: even the right PIN moves nothing
        AccessPinActivity again = start(AccessPinActivity.class, pinPad("3", "100", ""));
        assertEquals(View.GONE, again.findViewById(R.id.reset_linear).getVisibility());
        enterPin(again, PIN);
        waitForSnackbar(again, "blocked");
        // Because the account is blocked, the wallet keeps its starting 500.00.
        assertEquals("500.00", Store.money(balance(u)));
    }

    @Test
    public void theServerRefusesAnUncoveredAmountAndAnUnknownPayee() throws Exception {
        Store.User u = signedIn();
        // 500.01 is one paisa more than the starting 500.00, so the server refuses it.
        View result = pay(pinPad("3", "500.01", ""), PIN);
        assertEquals("Failed", text(result, R.id.status_txt1));
        assertEquals("Insufficient balance in your wallet", text(result, R.id.status_txt));
        // 9000000001 belongs to no account, so the server refuses the payee.
        result = pay(pinPad("1", "10", "9000000001"), PIN);
        assertTrue(text(result, R.id.status_txt).startsWith("No wallet is registered"));
        synchronized (s) {
            assertEquals("500.00", Store.money(u.wallet.balance));
            // Neither refusal touched the wallet, which still has only its opening entry.
            assertEquals(1, u.wallet.transactions.size());
        }
    }

    @Test
    public void anUnpaidCardPaymentShowsTheFailureAndKeepsTheLimits() throws Exception {
        signedIn();
        // No paid answer is queued with Checkout.payNextForTest here, so the payment fails.
        Intent payment = intent(WalletTransactionActivity.class).putExtra("AMT", "100").putExtra("TYPE", "2");
        WalletTransactionActivity a = paymentResult(payment);
        View result = dialog(a, "dialog").getView();
        assertEquals("Failed", text(result, R.id.status_txt1));
        // The day limit stays at 10000 because nothing was paid.
        assertEquals("10000", SharedPreference.getDayLimitAmt(app));
        result.findViewById(R.id.ok_txt).performClick();
        // OK on the failure dialog finishes the payment screen.
        assertTrue(a.isFinishing());
    }
}

/*
 * Robolectric tests that drive MainActivity's home tiles (mobile, DTH, datacard, gas, landline and
 * electricity) against the test server, then check what the server's Store recorded. Each test
 * calls signedIn first: it creates an account, sets the wallet to a chosen balance and starts
 * MainActivity signed in. It then opens a tile through HomePageFragment.products, fills views,
 * taps submit and reads the result dialog or snackbar. Last, it compares lastPayment() and
 * balance() with the expected Store state. Server calls finish asynchronously, so the helpers poll
 * with waitFor and count ProgressHUD dialogs to know when an answer came in. Every read or write
 * of the Store holds its monitor.
 */
package solderio.com;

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
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import solderio.com.activities.MainActivity;
import solderio.com.home.HomePageFragment;
import solderio.com.library.ProgressHUD;
import solderio.com.library.SharedPreference;
import solderio.com.stub.server.Store;
import solderio.com.wallet.AddFundsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharges and bills from the home tiles, paid from the wallet through entry 60. */
public class RechargeTest extends AppTestBase {

    /**
     * Account created by the latest signedIn call; null until then, so balance() and lastPayment()
     * need signedIn to have run first in the same test.
     */
    private Store.User user;

    /**
     * MainActivity for a new account with an active wallet (topped up to balance), the session
     * stored as sign-in stores it; waits for the wallet balance that MainActivity fetches.
     */
    private MainActivity signedIn(String balance) throws Exception {
        String id = newAccount(true).get("user_id");
        synchronized (server.store()) {
            user = server.store().user(id);
            // Credits the difference between the target and the current balance, so the wallet
            // ends exactly at the target: a current 0.00 and "500" give a credit of 500. A balance
            // above the target gives a negative credit.
            server.store().addTxn(user.wallet, "credit", new BigDecimal(balance).subtract(user.wallet.balance), "Top up", "");
        }
        Context c = RuntimeEnvironment.getApplication();
        SharedPreference.setLogindetails(c, user.id, user.fullName(), user.email, user.mobile, user.referalId,
                user.userName(), user.password);
        SharedPreference.setCardStatus(c, true);
        SharedPreference.setWalletStatus(c, true);
        SharedPreference.setLoggedIn(c, true, "YES");
        SharedPreference.setAadharStatus(c, "1");
        final MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        // MainActivity fetches the balance after it starts; until the stored amount is non-empty,
        // the screens see no balance (see withNoBalance), so tests must not start before this.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SharedPreference.getWalletAmt(main).isEmpty();
            }
        });
        return main;
    }

    /** Opens a home tile as the page's Android.products(key) does and returns the screen it shows. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tile(MainActivity main, String key) throws Exception {
        // Popping the whole back stack puts the HomePageFragment back in the container; without
        // it, a second tile() call in one test would fail on the cast below.
        FragmentManager fm = main.getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((HomePageFragment) fm.findFragmentById(R.id.container_main)).products(key);
        ShadowLooper.idleMainLooper();
        // n = 0 only waits until no progress dialog is showing, i.e. until any load the tile
        // started on opening has answered.
        answers(0);
        // Unchecked cast to whatever screen type the caller assigns it to.
        return (T) fm.findFragmentById(R.id.container_main);
    }

    /**
     * Counts every ProgressHUD shown so far, showing or not, so callers read it before an action
     * and wait for before + k to know that k more server calls were made.
     */
    private static int huds() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof ProgressHUD ? 1 : 0;
        }
        return n;
    }

    /** Waits until at least n progress dialogs were shown and none is still showing. */
    private static void answers(final int n) throws Exception {
        // Both conditions are needed: the count proves the expected calls started, and "none
        // showing" proves they all answered. Example: before = 3 and n = 5 waits for two new
        // dialogs that have both closed.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof ProgressHUD && d.isShowing()) {
                        return false;
                    }
                }
                // Reached only when no progress dialog is still showing.
                return huds() >= n;
            }
        });
    }

    /**
     * The three input helpers each idle the main looper afterwards so that listeners and posted
     * work run before the next step.
     */
    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    private static void tick(Fragment f, int id) {
        ((CheckBox) f.getView().findViewById(id)).setChecked(true);
        ShadowLooper.idleMainLooper();
    }

    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the spinner to list the name (its rows are operator_spinner rows) and picks it. */
    private static void pick(final Fragment f, int id, final String name) throws Exception {
        // The rows come from a server answer, so the spinner may still be empty; polling retries
        // until a row's text matches exactly.
        final Spinner s = f.getView().findViewById(id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < s.getCount(); i++) {
                    // Builds each row view to read its label, which requires the operator_spinner
                    // row to be a TextView.
                    if (((TextView) s.getAdapter().getView(i, null, s)).getText().toString().equals(name)) {
                        s.setSelection(i);
                        return true;
                    }
                }
                return false;
            }
        });
        // Runs the handlers posted by the selection change, which for some screens fetch or reveal
        // fields such as the gas group or the landline connection type.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Depth-first search for the first view with both the id and the exact text; a view with that
     * id is cast to TextView, so the id must belong to one.
     */
    private static TextView find(View v, int id, String text) {
        if (v.getId() == id && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), id, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits for a snackbar with the text, then lets it time out. */
    private static void snack(final Activity a, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Snackbars are added under the activity's decor view, so the search starts there.
                return find(a.getWindow().getDecorView(), android.support.design.R.id.snackbar_text, text) != null;
            }
        });
        // Advancing five seconds lets the snackbar time out. Without this, a later snack() with
        // the same text, such as the five "Amount should not be empty" checks in one test, would
        // match the old snackbar.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /** The dialog fragment shown under the tag "dialog". */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T dialog(final FragmentManager fm, final Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isInstance is false for null, so this also waits until any fragment exists under
                // the tag.
                return type.isInstance(fm.findFragmentByTag("dialog"));
            }
        });
        return (T) fm.findFragmentByTag("dialog");
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private String balance() {
        synchronized (server.store()) {
            // Store.money gives two decimals, which is why tests compare against strings such as
            // "500.00".
            return Store.money(user.wallet.balance);
        }
    }

    /** The last recharge or bill the server recorded for the user: type, number, amount, status. */
    private String lastPayment() {
        // Scans every recorded row and keeps the last whose first field is this user's id. It
        // returns null when there is none, which tests use to show that nothing reached the
        // server. A row joins as e.g. "1 9700012345 250.00 Success".
        synchronized (server.store()) {
            String last = null;
            for (String[] r : server.store().recharges) {
                last = r[0].equals(user.id) ? r[1] + " " + r[2] + " " + r[3] + " " + r[4] : last;
            }
            return last;
        }
    }

    /** The mobile recharge screen after the lookup of the number and the plans of its operator. */
    private static Fragment mobileScreen(MainActivity main, String number) throws Exception {
        Fragment f = tile(main, "mobile");
        int before = huds();
        // Typing a ten-digit number starts two server calls, so the wait is for two progress
        // dialogs beyond those already shown, not for an absolute count.
        type(f, R.id.mobile_edtxt, number);
        answers(before + 2);
        return f;
    }

    /** The recharge result dialog: its status line and message. */
    private static String result(MainActivity main) throws Exception {
        Fragment d = dialog(main.getSupportFragmentManager(), solderio.com.recharge.SuccessDFragment.class);
        View s1 = d.getView().findViewById(R.id.status_txt1);
        // The status line is prefixed only when visible: a pending result gives "Pending: " plus
        // the message, while a success shows only the message, e.g. "Recharge Successful!".
        return (s1.getVisibility() == View.VISIBLE ? text(d, R.id.status_txt1) + ": " : "") + text(d, R.id.status_txt);
    }

    // ---- jobs -------------------------------------------------------------------------------

    @Test
    public void mobilePrepaidRechargeWithAPlanFromTheDialog() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = mobileScreen(main, "9800012345");
        Spinner op = f.getView().findViewById(R.id.operatorSpinner);
        // The operator was selected from the number lookup, not by the test.
        assertEquals("Skyline Mobile", ((TextView) op.getSelectedView()).getText().toString());
        assertTrue(SharedPreference.getOperator(main).contains("Skyline Mobile"));

        click(f, R.id.plans);
        Fragment plans = dialog(f.getChildFragmentManager(), solderio.com.recharge.PlanDialogFragment.class);
        // the circle TN of operator 1 has three plan types, one tab each
        ViewGroup tabs = (ViewGroup) ((ViewGroup) plans.getView().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        // Tapping the second tab must move the pager to page 1.
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pager = plans.getView().findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // instantiateItem returns the page fragment the adapter already holds for position 1,
        // whose view holds the list of that plan type.
        ListView list = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.listPlans);
        String amount = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.amt)).getText().toString();
        // Tapping a plan row closes the dialog and copies its amount and validity into the screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(plans.isRemoving() || !plans.isAdded());
        String typed = text(f, R.id.amount);
        // The row's amount label ends with a space and the number copied into the amount field.
        assertTrue(amount.endsWith(" " + typed));
        assertTrue(text(f, R.id.currentPlan).startsWith("Validity : "));

        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        assertEquals("Recharge Successful!", result(main));
        // Type 1 is what every mobile row in these tests records; the server stores the amount
        // with two decimals, hence the added ".00".
        assertEquals("1 9800012345 " + typed + ".00 Success", lastPayment());
        // Wallet after the debit: a typed plan of 149 would leave 500 − 149 = 351.00; setScale(2)
        // matches Store.money's format.
        assertEquals(new BigDecimal(500 - Integer.parseInt(typed)).setScale(2).toPlainString(), balance());

        // OK goes back to a fresh MainActivity
        Fragment done = main.getSupportFragmentManager().findFragmentByTag("dialog");
        // OK must finish this activity and start a new MainActivity.
        done.getView().findViewById(R.id.ok_txt).performClick();
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNumberOfTheSameOperatorInAnotherCircleGetsThatCirclesPlans() throws Exception {
        // a spinner that tells its listener of a change of selection only, as a device's does
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            MainActivity main = signedIn("500");
            Fragment f = mobileScreen(main, "9800012345");
            // Replacing the number with another ten-digit one repeats the lookup and the plan
            // fetch, so two more progress dialogs are awaited.
            int before = huds();
            type(f, R.id.mobile_edtxt, "9700012345");
            answers(before + 2);
            click(f, R.id.plans);
            Fragment plans = dialog(f.getChildFragmentManager(), solderio.com.recharge.PlanDialogFragment.class);
            // the circle KA of operator 1 has two plan types, TN three
            assertEquals(2, ((ViewGroup) ((ViewGroup) plans.getView().findViewById(R.id.tabs)).getChildAt(0)).getChildCount());
        } finally {
            // Cleared in finally so that later tests in the same JVM get the default spinner
            // behaviour, even when this one fails.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void mobilePostpaidBill() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = mobileScreen(main, "9700012345");
        // Switching to postpaid changes the button text and hides the plans link, as the next two
        // asserts check.
        click(f, R.id.postPaid);
        assertEquals("Pay Now", text(f, R.id.submit_txt));
        assertFalse(f.getView().findViewById(R.id.plans).isShown());
        type(f, R.id.amount, "250");
        tick(f, R.id.wallet_checkbox);
        tick(f, R.id.specialoffer_checkbox);
        click(f, R.id.submit_txt);
        assertEquals("Recharge Successful!", result(main));
        assertEquals("1 9700012345 250.00 Success", lastPayment());
        // 500 − 250 leaves 250.00.
        assertEquals("250.00", balance());
    }

    @Test
    public void dthRechargeAboveItsMinimum() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = tile(main, "dth");
        pick(f, R.id.operatorSpinner, "StarDish TV");
        assertTrue(SharedPreference.getDthOperator(main).contains("StarDish TV"));
        type(f, R.id.mobile_edtxt, "3012345678");
        type(f, R.id.amount, "50");
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        // 50 is below the minimum, so the screen refuses it and nothing reaches the server, as the
        // null below shows.
        snack(main, "Minimum recharge amounting to Rs.100");
        assertNull(lastPayment());

        // Same screen and fields; only the amount is raised above the minimum.
        type(f, R.id.amount, "150");
        click(f, R.id.submit_txt);
        assertEquals("Bill payment Successful!", result(main));
        // Type 2 is what DTH rows record here.
        assertEquals("2 3012345678 150.00 Success", lastPayment());
    }

    @Test
    public void datacardRechargeWithAPlan() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = tile(main, "datacard");
        pick(f, R.id.operatorSpinner, "Skyline Data");
        type(f, R.id.mobile_edtxt, "8012345678");
        click(f, R.id.plans);
        Fragment plans = dialog(f.getChildFragmentManager(), solderio.com.recharge.PlanDialogFragment.class);
        ViewPager pager = plans.getView().findViewById(R.id.viewPager);
        ListView list = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.listPlans);
        // the operator's plans of every circle, no circle being known
        assertEquals(2, list.getCount());
        // Picks the second plan, whose amount 449 is copied into the amount field.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("449", text(f, R.id.amount));
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        assertEquals("Bill payment Successful!", result(main));
        // Type 5 is what datacard rows record here.
        assertEquals("5 8012345678 449.00 Success", lastPayment());
    }

    @Test
    public void gasBillWithTheGroupNumberItsProviderNeeds() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = tile(main, "Gas");
        type(f, R.id.acc_number, "GA-1001");
        pick(f, R.id.operatorSpinner, "Metro Piped Gas");
        // The group field appears only after this provider is selected; submitting without a group
        // number is refused.
        assertTrue(f.getView().findViewById(R.id.group).isShown());
        type(f, R.id.amount, "320");
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        snack(main, "Group should not be empty");

        type(f, R.id.group_number, "G7");
        click(f, R.id.submit_txt);
        assertEquals("Bill payment Successful!", result(main));
        // Type 4 is what gas rows record here; the account number is recorded in the number field.
        assertEquals("4 GA-1001 320.00 Success", lastPayment());
    }

    @Test
    public void landlineBillWithTheConnectionTypeAndAccount() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = tile(main, "landline");
        pick(f, R.id.operatorSpinner, "State Telecom");
        // The connection-type box appears for this operator, and submitting without ticking it and
        // giving the customer account is refused.
        assertTrue(f.getView().findViewById(R.id.individualConnection).isShown());
        type(f, R.id.std_code, "044");
        type(f, R.id.mobile_edtxt, "24567890");
        type(f, R.id.amount, "210");
        click(f, R.id.submit_txt);
        snack(main, "Customer account number should not be empty");

        tick(f, R.id.individualConnection);
        type(f, R.id.customer_acc, "CA778");
        click(f, R.id.submit_txt);
        assertEquals("Bill payment Successful!", result(main));
        // Type 6; the recorded number is the STD code and the number joined by a hyphen.
        assertEquals("6 044-24567890 210.00 Success", lastPayment());
    }

    /** Fetches the bill of the account and pays it from the eb_pay dialog. */
    private void payBill(MainActivity main, Fragment f, String due) throws Exception {
        tapPay(f, due);
        assertEquals("Bill payment Successful!", result(main));
        // Removing the result dialog with commitNow frees the "dialog" tag at once, so the next
        // result() finds the new dialog instead of this one.
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentByTag("dialog")).commitNow();
    }

    /** Fetches the bill of the account and taps Pay in the eb_pay dialog. */
    private static void tapPay(Fragment f, String due) throws Exception {
        // Only dialogs shown after this count are accepted, and the pay dialog is told apart from
        // progress dialogs by its billAmt view.
        final int before = ShadowDialog.getShownDialogs().size();
        click(f, R.id.submit_txt);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return ShadowDialog.getShownDialogs().size() > before && d.findViewById(R.id.billAmt) != null;
            }
        });
        Dialog pay = ShadowDialog.getLatestDialog();
        // The fetched bill amount follows ". " in the label, e.g. ending in ". 388.00".
        assertTrue(((TextView) pay.findViewById(R.id.billAmt)).getText().toString().endsWith(". " + due));
        pay.findViewById(R.id.pay).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping Pay must close the bill dialog before the payment result appears.
        assertFalse(pay.isShowing());
    }

    @Test
    public void electricityBillsOfEachBoardFetchedAndPaid() throws Exception {
        // 3000 covers all four bills below.
        MainActivity main = signedIn("3000");
        Fragment f = tile(main, "electricity");
        Spinner cycle = f.getView().findViewById(R.id.processingCycleSpinner);

        pick(f, R.id.operatorSpinner, "Valley Power Board");
        type(f, R.id.acc_number, "30405060");
        payBill(main, f, "388.00");
        assertEquals("3 30405060 388.00 Success", lastPayment());

        pick(f, R.id.operatorSpinner, "Metro Electricity Board");
        type(f, R.id.acc_number, "1000200030");
        type(f, R.id.bill_unit, "BU4");
        // Processing cycle chosen by position; the validation test shows this board refuses a
        // submit without one.
        cycle.setSelection(3);
        payBill(main, f, "650.50");
        assertEquals("3 1000200030 650.50 Success", lastPayment());

        pick(f, R.id.operatorSpinner, "Rural Electric Co");
        type(f, R.id.acc_number, "5550001");
        type(f, R.id.bill_unit, "C7");
        payBill(main, f, "420.00");

        pick(f, R.id.operatorSpinner, "Twin Power Electric");
        type(f, R.id.acc_number, "77001122");
        cycle.setSelection(2);
        payBill(main, f, "1210.75");
        assertEquals("3 77001122 1210.75 Success", lastPayment());
        // 3000 − 388 − 650.50 − 420 − 1210.75 = 330.75, so each of the four bills was debited
        // once.
        assertEquals("330.75", balance());
    }

    /** The contacts the picker returns: one number per row. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A one-column cursor holding a number built from the URI's last segment:
            // ".../data/12345" gives "+91 98000 12345", which the screens reduce to "9800012345".
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"+91 98000 " + uri.getLastPathSegment()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Declares every URI a phone-number row, whatever the URI.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        /**
         * Insert, delete and update do nothing, as the contact flow here only queries.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /** Taps the phone book and hands back the contact the way the picker returns it. */
    private static void pickContact(MainActivity main, Fragment f, String row) {
        click(f, R.id.phoneBook);
        // The phone book tap must have started an ACTION_PICK for a result; the test then delivers
        // RESULT_OK with a data URI whose last segment chooses the row the Contacts provider
        // returns.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/" + row)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPickedContactFillsTheNumber() throws Exception {
        // Registers Contacts under the contacts authority so that the screens' query of the
        // returned URI reaches it.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        MainActivity main = signedIn("500");
        Fragment f = tile(main, "mobile");
        int before = huds();
        pickContact(main, f, "12345");
        assertEquals("9800012345", text(f, R.id.mobile_edtxt));
        // ten digits: the operator of the number is looked up
        answers(before + 2);
        assertEquals("Skyline Mobile",
                ((TextView) ((Spinner) f.getView().findViewById(R.id.operatorSpinner)).getSelectedView()).getText().toString());

        // On the other screens only the filled field is checked, so no lookup is awaited.
        f = tile(main, "datacard");
        pickContact(main, f, "54321");
        assertEquals("9800054321", text(f, R.id.mobile_edtxt));

        f = tile(main, "landline");
        pickContact(main, f, "11111");
        assertEquals("9800011111", text(f, R.id.mobile_edtxt));

        f = tile(main, "Gas");
        pickContact(main, f, "22222");
        // The gas screen puts the picked number in its account number field.
        assertEquals("9800022222", text(f, R.id.acc_number));
    }

    @Test
    public void eachScreenShowsItsOwnValidationMessages() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = mobileScreen(main, "9800012345");
        click(f, R.id.submit_txt); // hidden while the amount is empty, but a tap must not crash
        snack(main, "Amount should not be empty");
        // 99 without the wallet ticked fails on the wallet check.
        type(f, R.id.amount, "99");
        click(f, R.id.submit_txt);
        snack(main, "Please check MolsPay Wallet");
        tick(f, R.id.wallet_checkbox);
        // With the wallet ticked, 123 is refused because no plan has that amount; a prepaid amount
        // must match a plan.
        type(f, R.id.amount, "123");
        click(f, R.id.submit_txt);
        snack(main, "No plans available for entered amount");

        f = tile(main, "dth");
        pick(f, R.id.operatorSpinner, "SkyView DTH");
        type(f, R.id.amount, "150");
        click(f, R.id.submit_txt);
        snack(main, "Dth number should not be empty");
        type(f, R.id.mobile_edtxt, "3012345678");
        // Clearing the amount after the number is filled brings back the amount check.
        type(f, R.id.amount, "");
        click(f, R.id.submit_txt);
        snack(main, "Amount should not be empty");

        f = tile(main, "datacard");
        type(f, R.id.amount, "249");
        click(f, R.id.submit_txt);
        // Without an operator picked, this screen reports the unticked wallet first.
        snack(main, "Please check MolsPay Wallet");

        f = tile(main, "Gas");
        type(f, R.id.amount, "100");
        click(f, R.id.submit_txt);
        snack(main, "Account Number should not be empty");
        type(f, R.id.acc_number, "GA-1");
        click(f, R.id.submit_txt);
        snack(main, "Select provider should not be empty");
        pick(f, R.id.operatorSpinner, "City Gas Co");
        click(f, R.id.submit_txt);
        snack(main, "Please check MolsPay Wallet");

        f = tile(main, "landline");
        type(f, R.id.amount, "100");
        click(f, R.id.submit_txt);
        // The landline checks come in the order STD code, number, operator; each tap here fixes
        // one and shows the next.
        snack(main, "STD should not be empty");
        type(f, R.id.std_code, "044");
        click(f, R.id.submit_txt);
        snack(main, "customer number should not be empty");
        type(f, R.id.mobile_edtxt, "24567890");
        click(f, R.id.submit_txt);
        snack(main, "Select operator should not be empty");

        f = tile(main, "electricity");
        pick(f, R.id.operatorSpinner, "Metro Electricity Board");
        click(f, R.id.submit_txt);
        // The electricity checks come in the order number, bill unit, processing cycle for this
        // board.
        snack(main, "Please enter your Eb number");
        type(f, R.id.acc_number, "1000200030");
        click(f, R.id.submit_txt);
        snack(main, "Please enter your Eb bill unit");
        type(f, R.id.bill_unit, "BU4");
        click(f, R.id.submit_txt);
        snack(main, "Please select processing cycle");
        // None of the refused submits reached the server.
        assertNull(lastPayment());
    }

    // ---- rules ------------------------------------------------------------------------------

    @Test
    public void notEnoughBalanceOffersToAddFundsAndSendsNothing() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = mobileScreen(main, "9800012345");
        click(f, R.id.postPaid);
        type(f, R.id.amount, "650");
        tick(f, R.id.wallet_checkbox);
        tick(f, R.id.specialoffer_checkbox);
        // 650 exceeds the 500 balance, so the add-funds prompt opens instead of a request.
        click(f, R.id.submit_txt);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Your wallet have insufficient balance.Please add funds to your MolsPay Wallet",
                ((TextView) prompt.findViewById(R.id.content_txt)).getText().toString());
        prompt.findViewById(R.id.proceed_txt).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prompt.isShowing());
        // Proceeding from the prompt must replace the screen with AddFundsFragment; the asserts
        // after it check that nothing was recorded and the wallet is untouched.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_main) instanceof AddFundsFragment);
        assertNull(lastPayment());
        assertEquals("500.00", balance());
    }

    @Test
    public void aRechargeTheOperatorRefusesOrFailsTakesNothing() throws Exception {
        MainActivity main = signedIn("500");
        // For this number the recharge is refused before it is recorded: the wallet's failure
        // dialog and a snackbar show the operator's message, and no row is stored.
        Fragment f = mobileScreen(main, "9200012345");
        type(f, R.id.amount, "79");
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        Fragment failed = dialog(main.getSupportFragmentManager(), solderio.com.wallet.SuccessDFragment.class);
        assertEquals("Failed", text(failed, R.id.status_txt1));
        assertEquals("Zenith Mobile is not responding right now, try again later", text(failed, R.id.status_txt));
        snack(main, "Zenith Mobile is not responding right now, try again later");
        assertNull(lastPayment());

        // For this number the recharge is recorded as Failure; the unchanged 500.00 shows a failed
        // recharge is not debited.
        f = mobileScreen(main, "9100012345");
        type(f, R.id.amount, "79");
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        assertEquals("Recharge Failed!", result(main));
        assertEquals("1 9100012345 79.00 Failure", lastPayment());
        assertEquals("500.00", balance());
    }

    @Test
    public void anOperatorSelectedAndThenDeselectedIsNotPaid() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = tile(main, "datacard");
        pick(f, R.id.operatorSpinner, "Skyline Data");
        type(f, R.id.mobile_edtxt, "8012345678");
        type(f, R.id.amount, "249");
        // Picking the placeholder row after a real operator must clear the choice, so the submit
        // below is refused.
        pick(f, R.id.operatorSpinner, "Select Operator");
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        Fragment failed = dialog(main.getSupportFragmentManager(), solderio.com.wallet.SuccessDFragment.class);
        assertEquals("Select the operator", text(failed, R.id.status_txt));
        ((android.support.v4.app.DialogFragment) failed).dismiss();
        ShadowLooper.idleMainLooper();

        f = mobileScreen(main, "9700012345");
        click(f, R.id.postPaid);
        type(f, R.id.amount, "250");
        pick(f, R.id.operatorSpinner, "Select Operator");
        tick(f, R.id.wallet_checkbox);
        tick(f, R.id.specialoffer_checkbox);
        click(f, R.id.submit_txt);
        assertEquals("Select the operator", text(dialog(main.getSupportFragmentManager(),
                solderio.com.wallet.SuccessDFragment.class), R.id.status_txt));
        assertNull(lastPayment());

        f = tile(main, "dth");
        pick(f, R.id.operatorSpinner, "StarDish TV");
        type(f, R.id.mobile_edtxt, "3012345678");
        type(f, R.id.amount, "150");
        pick(f, R.id.operatorSpinner, "Select Operator");
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        // The DTH screen reports the cleared operator as a snackbar, not a dialog.
        snack(main, "Select operator should not be empty");
        assertNull(lastPayment());
    }

    @Test
    public void aPendingRechargeIsShownPending() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = mobileScreen(main, "9300012345");
        type(f, R.id.amount, "98");
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        assertEquals("Pending: If recharge has failed, your amount will be refund to your wallet within 48 hours",
                result(main));
        assertEquals("1 9300012345 98.00 Pending", lastPayment());
        // A pending recharge is still debited: 500 − 98 = 402.00.
        assertEquals("402.00", balance());
    }

    @Test
    public void aBillWithNothingDueOpensNoPayment() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = tile(main, "electricity");
        pick(f, R.id.operatorSpinner, "Metro Electricity Board");
        type(f, R.id.acc_number, "1000200031");
        type(f, R.id.bill_unit, "BU4");
        ((Spinner) f.getView().findViewById(R.id.processingCycleSpinner)).setSelection(1);
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(f, R.id.submit_txt);
        snack(main, "No new bills available");
        // Only dialogs shown after the tap are checked, and none of them may be the bill dialog
        // with billAmt.
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertNull(d.findViewById(R.id.billAmt));
        }
    }

    @Test
    public void aPostpaidBillNeedsNoPlanOfItsAmount() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = mobileScreen(main, "9700012345");
        click(f, R.id.postPaid);
        type(f, R.id.amount, "250");
        // Unlike mobilePostpaidBill, the special offer box is left unticked; 250 matches no plan
        // and is still paid.
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        assertEquals("Recharge Successful!", result(main));
        assertEquals("1 9700012345 250.00 Success", lastPayment());
    }

    /**
     * The screen built again while no wallet balance is stored, as before the first one came in;
     * waits for its operator list to come in again.
     */
    private static Fragment withNoBalance(MainActivity main, Fragment f) throws Exception {
        // Empties the stored balance so the rebuilt view finds none, as before MainActivity's
        // first fetch answered.
        SharedPreference.setWalletAmt(main, "");
        // Detach then attach with commitNow recreates the fragment's view at once, so it reads the
        // emptied balance and loads its operators again.
        main.getSupportFragmentManager().beginTransaction().detach(f).attach(f).commitNow();
        assertEquals("Rs. ", text(f, R.id.wallet_balance_txt));
        final Spinner s = f.getView().findViewById(R.id.operatorSpinner);
        // The adapter is replaced when the operator list loads again, so waiting for a different
        // reference shows the reload finished.
        final Object cached = s.getAdapter();
        waitFor(() -> s.getAdapter() != cached);
        return f;
    }

    private static void addFundsPrompt() {
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Wording of the prompt when no balance is stored;
        // notEnoughBalanceOffersToAddFundsAndSendsNothing shows the wording for a balance that is
        // too small.
        assertEquals("Your wallet not have enough balance.Please add funds to your MolsPay Wallet",
                ((TextView) prompt.findViewById(R.id.content_txt)).getText().toString());
        // Dismissed so the next latest dialog is a new one.
        prompt.dismiss();
    }

    @Test
    public void noStoredBalanceOffersToAddFunds() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = withNoBalance(main, tile(main, "landline"));
        pick(f, R.id.operatorSpinner, "Metro Landline");
        type(f, R.id.std_code, "044");
        type(f, R.id.mobile_edtxt, "24567890");
        type(f, R.id.amount, "210");
        click(f, R.id.submit_txt);
        // The landline submit, with the wallet box not ticked, still checks the stored balance and
        // prompts.
        addFundsPrompt();

        f = withNoBalance(main, tile(main, "electricity"));
        pick(f, R.id.operatorSpinner, "Harbour Power");
        type(f, R.id.acc_number, "60708090");
        // The electricity bill is fetched and Pay is tapped, and only then does the missing
        // balance show the prompt.
        tapPay(f, "120.00");
        addFundsPrompt();
        assertNull(lastPayment());
    }

    /** The recharge result dialogs shown (each then closed) and the text of the last. */
    private static String results(MainActivity main) throws Exception {
        // Waits for a result dialog, then counts and removes every recharge result dialog in the
        // manager. A failure reported twice would give "2 ..." instead of "1 ...".
        String last = result(main);
        FragmentManager fm = main.getSupportFragmentManager();
        int n = 0;
        for (Fragment d : fm.getFragments()) {
            if (d instanceof solderio.com.recharge.SuccessDFragment) {
                n++;
                fm.beginTransaction().remove(d).commitNow();
            }
        }
        return n + " " + last;
    }

    @Test
    public void aBillTheOperatorTurnsDownWithAnErrorCodeShowsOneFailure() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = tile(main, "dth");
        pick(f, R.id.operatorSpinner, "Polar Dish");
        type(f, R.id.mobile_edtxt, "3012345678");
        type(f, R.id.amount, "150");
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        // Each provider below turns the bill down; each must show exactly one failure dialog.
        assertEquals("1 Bill Payment Failed!", results(main));

        f = tile(main, "landline");
        pick(f, R.id.operatorSpinner, "Harbour Telecom");
        type(f, R.id.std_code, "044");
        type(f, R.id.mobile_edtxt, "24567890");
        type(f, R.id.amount, "210");
        click(f, R.id.submit_txt);
        assertEquals("1 Bill Payment Failed!", results(main));

        f = tile(main, "Gas");
        type(f, R.id.acc_number, "GA-1001");
        pick(f, R.id.operatorSpinner, "Harbour Gas");
        type(f, R.id.amount, "320");
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        assertEquals("1 Bill Payment Failed!", results(main));

        f = tile(main, "electricity");
        pick(f, R.id.operatorSpinner, "Harbour Power");
        type(f, R.id.acc_number, "60708090");
        tapPay(f, "120.00");
        assertEquals("1 Bill Payment Failed!", results(main));
        // None of the four failures took money.
        assertEquals("500.00", balance());
    }

    @Test
    public void aPlanDialogRestoredInANewProcessIsClosed() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = mobileScreen(main, "9800012345");
        click(f, R.id.plans);
        dialog(f.getChildFragmentManager(), solderio.com.recharge.PlanDialogFragment.class);
        Bundle state = new Bundle();
        // Saves MainActivity's state while the plan dialog is open.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        // a new process: the plans the dialog was handed in memory are gone
        Field plans = solderio.com.recharge.PlanDialogFragment.class.getDeclaredField("plans");
        plans.setAccessible(true);
        // The field is static, so the receiver passed is null.
        plans.set(null, null);
        // setup(state) builds a new MainActivity from the saved state, which restores the
        // fragments, the plan dialog among them.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup(state).get();
        ShadowLooper.idleMainLooper();
        // After the restore, the container must show the home page.
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.container_main) instanceof HomePageFragment);
    }

    @Test
    public void aLoneDecimalPointIsNoAmount() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = mobileScreen(main, "9800012345");
        // A lone "." counts as an empty amount on every screen below; none of them may send a
        // request, as the null at the end shows.
        type(f, R.id.amount, ".");
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        snack(main, "Amount should not be empty");

        f = tile(main, "datacard");
        pick(f, R.id.operatorSpinner, "Skyline Data");
        type(f, R.id.mobile_edtxt, "8012345678");
        type(f, R.id.amount, ".");
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        snack(main, "Amount should not be empty");

        f = tile(main, "Gas");
        type(f, R.id.acc_number, "GA-1001");
        pick(f, R.id.operatorSpinner, "City Gas Co");
        type(f, R.id.amount, ".");
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        snack(main, "Amount should not be empty");

        f = tile(main, "landline");
        pick(f, R.id.operatorSpinner, "Metro Landline");
        type(f, R.id.std_code, "044");
        type(f, R.id.mobile_edtxt, "24567890");
        type(f, R.id.amount, ".");
        // The landline screen has no wallet box ticked here, yet the amount check still comes
        // first.
        click(f, R.id.submit_txt);
        snack(main, "Amount should not be empty");

        f = tile(main, "dth");
        pick(f, R.id.operatorSpinner, "StarDish TV");
        type(f, R.id.mobile_edtxt, "3012345678");
        type(f, R.id.amount, ".");
        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        snack(main, "Amount should not be empty");
        assertNull(lastPayment());
    }
}

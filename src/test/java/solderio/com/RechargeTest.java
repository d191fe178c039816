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
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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

    private Store.User user;

    /**
     * MainActivity for a new account with an active wallet (topped up to balance), the session
     * stored as sign-in stores it; waits for the wallet balance that MainActivity fetches.
     */
    private MainActivity signedIn(String balance) throws Exception {
        String id = newAccount(true).get("user_id");
        synchronized (server.store()) {
            user = server.store().user(id);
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
        FragmentManager fm = main.getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((HomePageFragment) fm.findFragmentById(R.id.container_main)).products(key);
        ShadowLooper.idleMainLooper();
        answers(0);
        return (T) fm.findFragmentById(R.id.container_main);
    }

    private static int huds() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof ProgressHUD ? 1 : 0;
        }
        return n;
    }

    /** Waits until at least n progress dialogs were shown and none is still showing. */
    private static void answers(final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof ProgressHUD && d.isShowing()) {
                        return false;
                    }
                }
                return huds() >= n;
            }
        });
    }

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
        final Spinner s = f.getView().findViewById(id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < s.getCount(); i++) {
                    if (((TextView) s.getAdapter().getView(i, null, s)).getText().toString().equals(name)) {
                        s.setSelection(i);
                        return true;
                    }
                }
                return false;
            }
        });
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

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
                return find(a.getWindow().getDecorView(), android.support.design.R.id.snackbar_text, text) != null;
            }
        });
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /** The dialog fragment shown under the tag "dialog". */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T dialog(final FragmentManager fm, final Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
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
            return Store.money(user.wallet.balance);
        }
    }

    /** The last recharge or bill the server recorded for the user: type, number, amount, status. */
    private String lastPayment() {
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
        type(f, R.id.mobile_edtxt, number);
        answers(before + 2);
        return f;
    }

    /** The recharge result dialog: its status line and message. */
    private static String result(MainActivity main) throws Exception {
        Fragment d = dialog(main.getSupportFragmentManager(), solderio.com.recharge.SuccessDFragment.class);
        View s1 = d.getView().findViewById(R.id.status_txt1);
        return (s1.getVisibility() == View.VISIBLE ? text(d, R.id.status_txt1) + ": " : "") + text(d, R.id.status_txt);
    }

    // ---- jobs -------------------------------------------------------------------------------

    @Test
    public void mobilePrepaidRechargeWithAPlanFromTheDialog() throws Exception {
        MainActivity main = signedIn("500");
        Fragment f = mobileScreen(main, "9800012345");
        Spinner op = f.getView().findViewById(R.id.operatorSpinner);
        assertEquals("Skyline Mobile", ((TextView) op.getSelectedView()).getText().toString());
        assertTrue(SharedPreference.getOperator(main).contains("Skyline Mobile"));

        click(f, R.id.plans);
        Fragment plans = dialog(f.getChildFragmentManager(), solderio.com.recharge.PlanDialogFragment.class);
        // the circle TN of operator 1 has three plan types, one tab each
        ViewGroup tabs = (ViewGroup) ((ViewGroup) plans.getView().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        android.support.v4.view.ViewPager pager = plans.getView().findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        ListView list = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.listPlans);
        String amount = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.amt)).getText().toString();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(plans.isRemoving() || !plans.isAdded());
        String typed = text(f, R.id.amount);
        assertTrue(amount.endsWith(" " + typed));
        assertTrue(text(f, R.id.currentPlan).startsWith("Validity : "));

        tick(f, R.id.wallet_checkbox);
        click(f, R.id.submit_txt);
        assertEquals("Recharge Successful!", result(main));
        assertEquals("1 9800012345 " + typed + ".00 Success", lastPayment());
        assertEquals(new BigDecimal(500 - Integer.parseInt(typed)).setScale(2).toPlainString(), balance());

        // OK goes back to a fresh MainActivity
        Fragment done = main.getSupportFragmentManager().findFragmentByTag("dialog");
        done.getView().findViewById(R.id.ok_txt).performClick();
        assertTrue(main.isFinishing());
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(MainActivity.class.getName()));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}

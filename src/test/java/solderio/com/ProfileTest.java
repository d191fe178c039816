/*
 * Robolectric tests that drive the My Account screens, the profile picture and the card recharge
 * of MainActivity against a stub server, and check the results both in the server's Store and in
 * SharedPreference. Each test creates an account, seeds Store state under the Store's lock, plants
 * a signed-in session with signedIn, and starts the main screen. It then reaches a page through
 * the bottom bar, the profile tabs or the drawer, types and clicks, and waits for a toast,
 * snackbar or dialog before asserting. The find, clickText and drawerGroup helpers locate
 * fragments and views by type or visible text rather than by id. Network failures are simulated by
 * pointing the app's static server URL at a dead port, and pointAppAtServer restores it.
 */
package solderio.com;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import solderio.com.activities.AccessActivity;
import solderio.com.activities.MainActivity;
import solderio.com.library.SharedPreference;
import solderio.com.profile.AccountSettingFragment;
import solderio.com.profile.ChangePPasswordFragment;
import solderio.com.profile.ChangePasswordFragment;
import solderio.com.profile.MyEarningsFragment;
import solderio.com.profile.MyReferalFragment;
import solderio.com.profile.PaymentSettingFragment;
import solderio.com.profile.PersonalDetailsFragment;
import solderio.com.profile.ProfileFragment;
import solderio.com.profile.ProfileImgFragment;
import solderio.com.profile.RechargeMOLSFragment;
import solderio.com.stub.server.Store;
import solderio.com.wallet.AccessPinActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My Account screens, the profile picture and the card recharge, reached from the main screen. */
public class ProfileTest extends AppTestBase {

    /**
     * One application context serves every SharedPreference read and write and every resource
     * lookup, so the tests and the app see the same stored session.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The session SigInFragment stores after a successful sign-in, then the main screen. */
    private MainActivity signedIn(Map<String, String> account) throws Exception {
        // Copies the user's fields from the Store into preferences, so the session always matches
        // what the server holds for that id.
        Store.User u = server.store().user(account.get("user_id"));
        // The password is stored URL-encoded as UTF-8, so "a&b" becomes "a%26b", while
        // "fresh-pass-9" stays unchanged because letters, digits and '-' are not escaped.
        SharedPreference.setLogindetails(app, u.id, u.fullName(), u.email, u.mobile, u.referalId, u.userName(),
                URLEncoder.encode(u.password, "utf-8"));
        // The card and wallet flags follow from whether the Store user has those objects, so an
        // account with no wallet stores false.
        SharedPreference.setCardStatus(app, u.virtualCard != null);
        SharedPreference.setWalletStatus(app, u.wallet != null);
        SharedPreference.setLoggedIn(app, true, "YES");
        SharedPreference.setProfileURL(app, u.imagePath);
        SharedPreference.setAadharStatus(app, u.kycStatus);
        // All preferences are written before the activity is started, so the main screen starts
        // with the session already in place.
        return start(MainActivity.class, intent(MainActivity.class));
    }

    /** Taps the named tab of My Account and answers its page. */
    private static <T extends Fragment> T tab(MainActivity main, String title, Class<T> page) throws Exception {
        // Clicks the tab by its exact text anywhere under the tab strip of the first
        // ProfileFragment that find reaches.
        clickText(find(main.getSupportFragmentManager(), ProfileFragment.class).getView()
                .findViewById(R.id.profile_tabs), title);
        // Waits until the page fragment exists and its view is shown, not merely until it is
        // attached.
        waitFor(() -> find(main.getSupportFragmentManager(), page) != null
                && find(main.getSupportFragmentManager(), page).getView().isShown());
        // Looks the page up again; because find is depth-first and returns the first match, this
        // is the same fragment the wait saw.
        return find(main.getSupportFragmentManager(), page);
    }

    /** The bottom bar's profile tab (My Account), then the named tab. */
    private static <T extends Fragment> T myAccountTab(MainActivity main, String title, Class<T> page) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.profile_menu);
        // tab() reads the ProfileFragment's view at once, so the helper first waits until that
        // fragment is in the tree.
        waitFor(() -> find(main.getSupportFragmentManager(), ProfileFragment.class) != null);
        return tab(main, title, page);
    }

    /**
     * Depth-first search over the manager's fragments and their child managers; it returns the
     * first instance of type, in the order getFragments() lists them. When two ProfileFragments
     * exist, as after opening both the drawer's Setting and the bottom bar, the earlier one wins.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // Only fragments that are added are searched into, so the children of a removed
            // fragment are never reported.
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        // Null when no fragment of that type is found anywhere in the tree.
        return null;
    }

    /** Clicks the view under root showing exactly this text. */
    private static boolean clickText(View root, String text) {
        // Matches only the whole text, so "My Account" does not match "My Account Details".
        // performClick answers true only when a click listener ran, so a matching view with no
        // listener lets the search go on to later siblings.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root.performClick();
        }
        // Children are tried in index order, and the search stops at the first click that was
        // handled.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the drawer group with this title, as a tap on its row does. */
    private static void drawerGroup(MainActivity main, String title) throws Exception {
        // Builds a fresh group view for each group, with a null convertView, and reads its title.
        // Clicking the header of that detached view fires the listener the adapter attached while
        // building it.
        ExpandableListView list = main.findViewById(R.id.expandablelist);
        // The drawer's adapter may be set after the activity starts, so the helper waits for it
        // before counting groups.
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int i = 0; i < a.getGroupCount(); i++) {
            View row = a.getGroupView(i, false, null, list);
            if (((TextView) row.findViewById(R.id.listTitle)).getText().toString().equals(title)) {
                row.findViewById(R.id.expand_head_relative).performClick();
                // Runs the pending main-looper work, such as the fragment transaction the click
                // started, before the caller looks for the result.
                shadowOf(main.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test naming the title, so a renamed drawer group shows up clearly instead of
        // as a later null.
        throw new AssertionError("no drawer group " + title);
    }

    /**
     * Like click and text below, this assumes the fragment's view is created and holds a view of
     * that id; a missing id gives a NullPointerException, and a view of the wrong kind gives a
     * ClassCastException.
     */
    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Looks up the design library's snackbar text inside the decor view and compares the exact
     * text. findViewById returns the first match, so a snackbar still on screen hides a newer one.
     * That is why dismissSnackbars runs between steps.
     */
    private static void waitForSnackbar(Activity a, String text) throws Exception {
        waitFor(() -> {
            View v = a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
            return v != null && ((TextView) v).getText().toString().equals(text);
        });
    }

    private static void waitForToast(String text) throws Exception {
        // Only the latest toast counts; comparing from text means a null toast text simply reads
        // as not yet shown.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Points the app at a port where nothing listens, as when the server can't be reached. */
    private static void serverUnreachable() {
        // The URL is a static field, so the change applies to every later request in the process
        // until pointAppAtServer sets it back.
        solderio.com.common.CommonUtitlites.serverUrl = "http://127.0.0.1:1/";
    }

    private static void dismissSnackbars() {
        // Advances the main looper's clock by ten seconds, running delayed tasks such as a
        // snackbar's timed dismissal, so the next wait cannot match an old message.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Signs in through entry 66 as the sign-in screen does; answers its status. */
    private static boolean signIn(String login, String password) throws Exception {
        // Posts a form to the stub server's "66/?" entry with email, password, an empty fcm and
        // device_type 1, each value URL-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "66/?").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(("email=" + URLEncoder.encode(login, "utf-8") + "&password=" + URLEncoder.encode(password, "utf-8")
                + "&fcm=&device_type=1").getBytes("utf-8"));
        out.close();
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole body
        // as one token. HttpURLConnection throws IOException here when the response code is 400 or
        // above.
        String answer = new Scanner(c.getInputStream(), "utf-8").useDelimiter("\\A").next();
        // Answers the boolean "status" field; a body without that field throws a
        // NullPointerException instead of returning false.
        return new JsonParser().parse(answer).getAsJsonObject().get("status").getAsBoolean();
    }

    // ---- the jobs ---------------------------------------------------------------------------

    @Test
    public void myAccountOpensFromTheDrawerAndTheBottomBarAsTabs() throws Exception {
        // The drawer's Setting group opens a ProfileFragment whose first visible page is Personal
        // Details.
        MainActivity main = signedIn(newAccount(true));
        drawerGroup(main, "Setting");
        ProfileFragment setting = find(main.getSupportFragmentManager(), ProfileFragment.class);
        assertTrue(setting.getView().isShown());
        assertTrue(find(setting.getChildFragmentManager(), PersonalDetailsFragment.class).getView().isShown());

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.profile_menu);
        shadowOf(main.getMainLooper()).idle();
        ProfileFragment account = (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_main);
        assertTrue(account != setting);
        assertEquals("My Account", main.toolbarTxt.getText().toString());
        clickText(account.getView().findViewById(R.id.profile_tabs), "My Referral");
        shadowOf(main.getMainLooper()).idle();
        // "My Referral" is the pager's fourth page, index 3.
        assertEquals(3, ((ViewPager) account.getView().findViewById(R.id.profile_viewpager)).getCurrentItem());
        assertTrue(find(account.getChildFragmentManager(), MyReferalFragment.class).getView().isShown());
    }

    @Test
    public void accountDetailsInTheDrawerOpensMyAccount() throws Exception {
        // The drawer's Account Details group leads to the same My Account screen and toolbar title
        // as the bottom bar.
        MainActivity main = signedIn(newAccount(true));
        drawerGroup(main, "Account Details");
        assertTrue(find(main.getSupportFragmentManager(), ProfileFragment.class).getView().isShown());
        assertEquals("My Account", main.toolbarTxt.getText().toString());
    }

    @Test
    public void personalDetailsUpdateTheAccountAndTheStoredDetails() throws Exception {
        // Checks that a save reaches the server and also updates the session preferences, while
        // leaving untouched fields as they were.
        Map<String, String> account = newAccount(true);
        MainActivity main = signedIn(account);
        PersonalDetailsFragment details = myAccountTab(main, "Personal Details", PersonalDetailsFragment.class);
        assertEquals(account.get("email"), text(details, R.id.newemail_edtxt));
        // The field named confirmemail_edtxt shows the mobile number, not the email.
        assertEquals(account.get("mobile"), text(details, R.id.confirmemail_edtxt));

        // Prefixing "new" keeps the address unique, because each account's email is already
        // unique.
        String email = "new" + account.get("email");
        type(details, R.id.fullname_edtxt, "Asha Rao");
        type(details, R.id.newemail_edtxt, email);
        ((android.widget.CheckBox) details.getView().findViewById(R.id.weekoffer_checkbox)).setChecked(true);
        click(details, R.id.savechange_btn);
        // The toast is the sign that the save is done, so the Store and preferences are read only
        // after it.
        waitForToast("Profile updated");

        Store.User u = server.store().user(account.get("user_id"));
        assertEquals("Asha Rao", u.fullName());
        assertEquals(email, u.email);
        assertTrue(u.newsletter);
        assertEquals("Asha Rao", SharedPreference.getName(app));
        assertEquals(email, SharedPreference.getEmailId(app));
        // The mobile was not edited, so the stored session value must stay the original.
        assertEquals(account.get("mobile"), SharedPreference.getUsermobile(app));
    }

    @Test
    public void aChangedEmailKeepsTheWalletCallsSignedIn() throws Exception {
        // Checks that wallet calls still authenticate after the email changes, since they send the
        // email stored in preferences.
        Map<String, String> account = newAccount(true);
        Store.User u = server.store().user(account.get("user_id"));
        // The stub server's threads use the same Store, so seeds are written under its lock.
        synchronized (server.store()) {
            u.accessPin = "123456";
        }
        PersonalDetailsFragment details = myAccountTab(signedIn(account), "Personal Details", PersonalDetailsFragment.class);
        type(details, R.id.newemail_edtxt, "new" + account.get("email"));
        click(details, R.id.savechange_btn);
        waitForToast("Profile updated");

        // a move to the card through the wallet PIN, then the balance (32) of a fresh main screen
        AccessPinActivity pad = start(AccessPinActivity.class, intent(AccessPinActivity.class).putExtra("TYPE", "3")
                .putExtra("AMOUNT", "120").putExtra("RECEIVER", ""));
        // Tapping keys one to six enters "123456", the PIN seeded above.
        for (int k : new int[]{R.id.one_txt, R.id.two_txt, R.id.three_txt, R.id.four_txt, R.id.five_txt, R.id.six_txt}) {
            pad.findViewById(k).performClick();
        }
        pad.findViewById(R.id.done_txt).performClick();
        // The pad shows a dialog fragment tagged "dialog" when the transfer ends, so its presence
        // marks completion.
        waitFor(() -> pad.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // BigDecimal.equals compares scale too, so the card must hold exactly 120.00 and not 120.
        assertEquals(new BigDecimal("120.00"), u.virtualCard.balance);
        // A fresh main screen must show the wallet after the 120 left it, reading 380.00.
        waitForText(start(MainActivity.class, intent(MainActivity.class)), R.id.walletbalance_txt, "380.00");
    }

    @Test
    public void changedPasswordSignsInNextTime() throws Exception {
        // Checks that the new password works for sign-in and the old one is refused, through the
        // same server entry the sign-in screen uses.
        Map<String, String> account = newAccount(true);
        MainActivity main = signedIn(account);
        myAccountTab(main, "Account Settings", AccountSettingFragment.class);
        ChangePasswordFragment change = find(main.getSupportFragmentManager(), ChangePasswordFragment.class);
        type(change, R.id.currentpswd_edtxt, account.get("password"));
        type(change, R.id.newpswd_edtxt, "fresh-pass-9");
        type(change, R.id.confirmpswd_edtxt, "fresh-pass-9");
        click(change, R.id.changepswd_txt);
        waitForSnackbar(main, "Password changed");
        // the session's stored credentials follow, as the wallet calls send them
        assertNotNull(server.store().authenticate(SharedPreference.getEmailId(app), SharedPreference.getPassword(app), null));

        // The old password must now fail; signIn posts straight to the server, so no app state is
        // involved.
        assertFalse(signIn(account.get("email"), account.get("password")));
        assertTrue(signIn(account.get("email"), "fresh-pass-9"));
    }

    @Test
    public void changedAccessPinUnlocksNextTime() throws Exception {
        // Checks that the changed PIN works at the unlock pad.
        Map<String, String> account = newAccount(true);
        synchronized (server.store()) {
            server.store().user(account.get("user_id")).accessPin = "123456";
        }
        MainActivity main = signedIn(account);
        AccountSettingFragment settings = myAccountTab(main, "Account Settings", AccountSettingFragment.class);
        clickText(settings.getView().findViewById(R.id.accountsetting_tablayout), "Change AccessPin");
        shadowOf(main.getMainLooper()).idle();
        ChangePPasswordFragment change = find(main.getSupportFragmentManager(), ChangePPasswordFragment.class);
        type(change, R.id.oldpin_edtxt, "123456");
        type(change, R.id.newpin_edtxt, "902468");
        type(change, R.id.confirmpin_edtxt, "902468");
        click(change, R.id.changepswd_txt);
        waitForSnackbar(main, "Access PIN changed");

        // Sets the access flag, presumably so that AccessActivity asks for the PIN, before
        // starting it.
        SharedPreference.setAccessStatus(app, "true");
        AccessActivity pad = start(AccessActivity.class, intent(AccessActivity.class));
        // These keys enter "902468", the new PIN, in order.
        int[] keys = {R.id.nine_txt, R.id.zero_txt, R.id.two_txt, R.id.four_txt, R.id.six_txt, R.id.eight_txt};
        for (int k : keys) {
            pad.findViewById(k).performClick();
        }
        pad.findViewById(R.id.done_txt).performClick();
        // Reaching MainActivity is the sign that the pad accepted the new PIN.
        assertEquals(MainActivity.class.getName(), waitForStarted(pad).getComponent().getClassName());
    }

    @Test
    public void earningsShowWhatTheServerRecordedAndRedeemIntoTheWallet() throws Exception {
        // Checks the earnings totals and list against two seeded entries, then checks that
        // redeeming moves the points into the wallet.
        Map<String, String> account = newAccount(true);
        Store.User u = server.store().user(account.get("user_id"));
        synchronized (server.store()) {
            // A cashback entry of 320 with retailer 1 and a retailer image, then a referral entry
            // of 50 with neither.
            server.store().addEarning(u, Store.EARN_CASHBACK, 320, "Recharge 9876543210", 1, "uploads/retailers/1.png");
            server.store().addEarning(u, Store.EARN_REFERRAL, 50, "Referral: A Friend", null, "");
        }
        // The wallet balance is read before the app runs, so the redeem can be checked as an exact
        // increase.
        BigDecimal before = u.wallet.balance;
        MainActivity main = signedIn(account);
        MyEarningsFragment earnings = myAccountTab(main, "My Earnings", MyEarningsFragment.class);
        waitFor(() -> text(earnings, R.id.cashback_earning_txt).contains("320"));
        assertTrue(text(earnings, R.id.referral_earning_txt).contains("50.00"));
        // The total is the sum of both kinds, 320 + 50 = 370, shown with two decimals.
        assertTrue(text(earnings, R.id.rewardearning_txt).contains("370.00"));
        ListView list = earnings.getView().findViewById(R.id.earning_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is Cashback, so the referral entry, though added second, is listed first.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Cashback", ((TextView) row.findViewById(R.id.earningtype_txt)).getText().toString());
        // The image URL is the server's "2/?" entry followed by the stored path; the test waits
        // until the image loader has that URI in its memory cache.
        String image = server.url() + "2/?uploads/retailers/1.png";
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(image,
                ImageLoader.getInstance().getMemoryCache()).isEmpty());

        click(earnings, R.id.redeem_txt);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // After the redeem both point counters are zero, and the wallet has grown by the 370 they
        // held.
        assertEquals(0, u.cashbackPoints + u.referralPoints);
        assertEquals(before.add(new BigDecimal(370)), u.wallet.balance);
    }

    @Test
    public void tappingTheImageOfAnEarningWithoutARetailerKeepsTheList() throws Exception {
        // An earning with a null retailer and an empty image path must still take a click.
        Map<String, String> account = newAccount(true);
        synchronized (server.store()) {
            server.store().addEarning(server.store().user(account.get("user_id")), Store.EARN_REFERRAL, 50, "Referral", null, "");
        }
        MyEarningsFragment earnings = myAccountTab(signedIn(account), "My Earnings", MyEarningsFragment.class);
        ListView list = earnings.getView().findViewById(R.id.earning_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // performClick returns true only if a listener ran, so this proves the image has a handler
        // and the click does not fail.
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.retailer_img).performClick());
    }

    @Test
    public void referralLinkIsCopiedAndSharedAndAFriendIsInvited() throws Exception {
        // Checks the copy, share and invite actions on the referral page.
        Map<String, String> account = newAccount(true);
        MainActivity main = signedIn(account);
        MyReferalFragment referral = myAccountTab(main, "My Referral", MyReferalFragment.class);
        String link = text(referral, R.id.url_edtxt);
        // The link must end with the Store user's referral id.
        assertTrue(link.endsWith("referal=" + server.store().user(account.get("user_id")).referalId));

        click(referral, R.id.copyurl_btn);
        assertEquals(link, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("URL Copied", ShadowToast.getTextOfLatestToast());
        // The copy also starts a chooser; the ACTION_SEND intent it offers is carried in
        // EXTRA_INTENT, with the link as its text.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));

        // nanoTime makes the friend's address unique across runs and tests.
        String friend = "friend" + System.nanoTime() + "@example.org";
        type(referral, R.id.friendemail_edtxt, friend);
        type(referral, R.id.comment_edtxt, "Join me here");
        click(referral, R.id.invite_frd_btn);
        waitForSnackbar(main, "Invitation sent to " + friend);
        // The newest invitation is the last one in the Store's list.
        Store.Invitation last = server.store().invitations.get(server.store().invitations.size() - 1);
        assertEquals(friend, last.email);
        assertEquals("Join me here", last.message);
    }

    @Test
    public void paymentSettingsSpinnerShowsTheVoucherFieldsExceptForCards() throws Exception {
        // Checks how the payment spinner shows the voucher fields and how the gift email is
        // checked.
        MainActivity main = signedIn(newAccount(true));
        PaymentSettingFragment payment = myAccountTab(main, "Payment Settings", PaymentSettingFragment.class);
        Spinner spinner = payment.getView().findViewById(R.id.paymentchoice_spinner);
        View vouchers = payment.getView().findViewById(R.id.giftvoucher_layout);
        // Position 1 hides the voucher fields and position 2 shows them; each change is applied by
        // idling the looper.
        spinner.setSelection(1);
        shadowOf(main.getMainLooper()).idle();
        assertEquals(View.GONE, vouchers.getVisibility());
        spinner.setSelection(2);
        shadowOf(main.getMainLooper()).idle();
        assertEquals(View.VISIBLE, vouchers.getVisibility());

        EditText gift = payment.getView().findViewById(R.id.giftemail_edtxt);
        // The email's validity shows only as its text colour: a valid address keeps the plain
        // colour, and a refused one turns colorAccent.
        int plain = gift.getCurrentTextColor();
        type(payment, R.id.giftemail_edtxt, "Gift.Cards@Mail2.Example.co.in");
        click(payment, R.id.savechange_btn);
        assertEquals(plain, gift.getCurrentTextColor());
        // A domain with no dot, "gift@Example", is refused.
        type(payment, R.id.giftemail_edtxt, "gift@Example");
        click(payment, R.id.savechange_btn);
        assertEquals(app.getResources().getColor(R.color.colorAccent),
                ((EditText) payment.getView().findViewById(R.id.giftemail_edtxt)).getCurrentTextColor());
    }

    @Test
    public void profileImageShowsThePictureAndTheDetails() throws Exception {
        // Checks the picture and details the profile page shows for the signed-in user.
        Map<String, String> account = newAccount(true);
        Store.User u = server.store().user(account.get("user_id"));
        synchronized (server.store()) {
            // The path is the one the server stores, and signedIn copies it into preferences as
            // the profile URL.
            u.imagePath = "uploads/users/" + u.id + ".png";
        }
        MainActivity main = signedIn(account);
        main.findViewById(R.id.userprofile_linear).performClick();
        shadowOf(main.getMainLooper()).idle();
        ProfileImgFragment profile = find(main.getSupportFragmentManager(), ProfileImgFragment.class);
        assertEquals(u.fullName(), text(profile, R.id.name_txt));
        assertEquals(u.email, text(profile, R.id.email_txt));
        assertEquals(u.mobile, text(profile, R.id.mobile_txt));
        ImageView picture = profile.getView().findViewById(R.id.profile_img);
        android.graphics.Bitmap placeholder = ((BitmapDrawable) app.getResources().getDrawable(R.drawable.dummy_post)).getBitmap();
        // Bitmap.sameAs compares size and pixels, so this waits until a bitmap other than the
        // dummy_post placeholder is drawn.
        waitFor(() -> !((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(placeholder));
    }

    @Test
    public void rechargeCardFromTheDrawerOpensTheWalletPinForTheTransfer() throws Exception {
        // Checks that the drawer's recharge screen checks the balance, hands off to the PIN pad
        // and closes on back.
        Map<String, String> account = newAccount(true);
        Store.User u = server.store().user(account.get("user_id"));
        synchronized (server.store()) {
            u.accessPin = "123456";
        }
        MainActivity main = signedIn(account);
        drawerGroup(main, "Recharge MOLS Card");
        RechargeMOLSFragment recharge = find(main.getSupportFragmentManager(), RechargeMOLSFragment.class);
        // The static onback flag is true while the recharge screen is open and is cleared when it
        // is closed.
        assertTrue(RechargeMOLSFragment.onback);
        // The amount check needs the wallet balance, so the test waits until it has been stored in
        // preferences.
        waitFor(() -> !SharedPreference.getWalletAmt(app).isEmpty());

        type(recharge, R.id.amount_edtxt, "100000");
        click(recharge, R.id.add_fund_txt);
        // 100000 exceeds the wallet, so no activity is started and a toast is shown instead.
        assertEquals("insufficient Balance", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.amount_edtxt, "120");
        click(recharge, R.id.add_fund_txt);
        // 120 fits, so the next started activity is the PIN pad, with TYPE "3" and the typed
        // amount as a string.
        Intent pin = shadowOf(main).getNextStartedActivity();
        assertEquals(AccessPinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("3", pin.getStringExtra("TYPE"));
        assertEquals("120", pin.getStringExtra("AMOUNT"));

        AccessPinActivity pad = start(AccessPinActivity.class, pin);
        for (int k : new int[]{R.id.one_txt, R.id.two_txt, R.id.three_txt, R.id.four_txt, R.id.five_txt, R.id.six_txt}) {
            pad.findViewById(k).performClick();
        }
        pad.findViewById(R.id.done_txt).performClick();
        waitFor(() -> pad.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals(new BigDecimal("120.00"), u.virtualCard.balance);

        // The toolbar's back icon must clear the flag and remove the recharge fragment.
        main.backicon.performClick();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(RechargeMOLSFragment.onback);
        assertNull(find(main.getSupportFragmentManager(), RechargeMOLSFragment.class));
    }

    // ---- the rules --------------------------------------------------------------------------

    @Test
    public void wrongCurrentPasswordOrPinIsRefused() throws Exception {
        // Checks that a wrong current password or PIN is refused by the server and leaves the
        // Store unchanged.
        Map<String, String> account = newAccount(true);
        Store.User u = server.store().user(account.get("user_id"));
        synchronized (server.store()) {
            u.accessPin = "123456";
        }
        MainActivity main = signedIn(account);
        AccountSettingFragment settings = myAccountTab(main, "Account Settings", AccountSettingFragment.class);
        ChangePasswordFragment password = find(main.getSupportFragmentManager(), ChangePasswordFragment.class);
        type(password, R.id.currentpswd_edtxt, "not-my-password");
        type(password, R.id.newpswd_edtxt, "fresh-pass-9");
        type(password, R.id.confirmpswd_edtxt, "fresh-pass-9");
        click(password, R.id.changepswd_txt);
        waitForSnackbar(main, "Current password is wrong");
        // The Store still holds the original password after the refusal.
        assertEquals(account.get("password"), u.password);

        clickText(settings.getView().findViewById(R.id.accountsetting_tablayout), "Change AccessPin");
        shadowOf(main.getMainLooper()).idle();
        ChangePPasswordFragment pin = find(main.getSupportFragmentManager(), ChangePPasswordFragment.class);
        type(pin, R.id.oldpin_edtxt, "111111");
        type(pin, R.id.newpin_edtxt, "902468");
        type(pin, R.id.confirmpin_edtxt, "902468");
        click(pin, R.id.changepswd_txt);
        waitForSnackbar(main, "Current access PIN is wrong");
        // The PIN stays "123456" after the wrong current PIN "111111".
        assertEquals("123456", u.accessPin);
    }

    @Test
    public void redeemNeedsMoreThanThreeHundredPoints() throws Exception {
        // Checks the lower limit for redeeming points.
        Map<String, String> account = newAccount(true);
        Store.User u = server.store().user(account.get("user_id"));
        synchronized (server.store()) {
            // Exactly 300 points are seeded, the boundary value.
            server.store().addEarning(u, Store.EARN_CASHBACK, 300, "Recharge", 1, "uploads/retailers/1.png");
        }
        MainActivity main = signedIn(account);
        MyEarningsFragment earnings = myAccountTab(main, "My Earnings", MyEarningsFragment.class);
        waitFor(() -> text(earnings, R.id.cashback_earning_txt).contains("300"));
        click(earnings, R.id.redeem_txt);
        // With 300 points the redeem shows the alert and the points stay at 300, so 300 itself is
        // not enough.
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("You need minimum 300 points to redeem",
                ((TextView) dialog.findViewById(R.id.content_txt)).getText().toString());
        assertEquals(300, u.cashbackPoints);
    }

    @Test
    public void earningsLoadAgainWhenMyAccountComesBack() throws Exception {
        // Checks that the earnings reload when the user comes back to My Account.
        Map<String, String> account = newAccount(true);
        synchronized (server.store()) {
            server.store().addEarning(server.store().user(account.get("user_id")), Store.EARN_CASHBACK, 40, "Recharge", 1, "");
        }
        MainActivity main = signedIn(account);
        MyEarningsFragment earnings = myAccountTab(main, "My Earnings", MyEarningsFragment.class);
        waitFor(() -> text(earnings, R.id.cashback_earning_txt).contains("40"));

        // Opening Setting and then pressing back returns to My Account, and the earnings view is
        // created again.
        drawerGroup(main, "Setting");
        main.onBackPressed();
        waitFor(() -> earnings.getView() != null && text(earnings, R.id.cashback_earning_txt).contains("40"));
        // One seeded entry still gives one row, so the reload replaces the list rather than adding
        // to it.
        assertEquals(1, ((ListView) earnings.getView().findViewById(R.id.earning_list)).getAdapter().getCount());
    }

    @Test
    public void networkFailuresOfTheSavesAndTheRedeemAreShown() throws Exception {
        // Checks that network failures are reported and change nothing on the server. The server
        // is reachable while a page is reached and loads, and unreachable only just before each
        // save.
        Map<String, String> account = newAccount(true);
        Store.User u = server.store().user(account.get("user_id"));
        synchronized (server.store()) {
            u.accessPin = "123456";
            server.store().addEarning(u, Store.EARN_CASHBACK, 320, "Recharge", 1, "");
        }
        String name = u.fullName();
        MainActivity main = signedIn(account);
        // Every failure is expected to show this common error string.
        String failure = app.getString(R.string.common_error_msg);
        PersonalDetailsFragment details = myAccountTab(main, "Personal Details", PersonalDetailsFragment.class);
        serverUnreachable();
        type(details, R.id.fullname_edtxt, "Asha Rao");
        click(details, R.id.savechange_btn);
        waitForSnackbar(main, failure);
        dismissSnackbars();

        // Restores the real server before changing tabs, since a page may load from it when shown.
        pointAppAtServer();
        AccountSettingFragment settings = tab(main, "Account Settings", AccountSettingFragment.class);
        ChangePasswordFragment password = find(main.getSupportFragmentManager(), ChangePasswordFragment.class);
        serverUnreachable();
        type(password, R.id.currentpswd_edtxt, account.get("password"));
        type(password, R.id.newpswd_edtxt, "fresh-pass-9");
        type(password, R.id.confirmpswd_edtxt, "fresh-pass-9");
        click(password, R.id.changepswd_txt);
        waitForSnackbar(main, failure);
        dismissSnackbars();

        clickText(settings.getView().findViewById(R.id.accountsetting_tablayout), "Change AccessPin");
        shadowOf(main.getMainLooper()).idle();
        ChangePPasswordFragment pin = find(main.getSupportFragmentManager(), ChangePPasswordFragment.class);
        type(pin, R.id.oldpin_edtxt, "123456");
        type(pin, R.id.newpin_edtxt, "902468");
        type(pin, R.id.confirmpin_edtxt, "902468");
        click(pin, R.id.changepswd_txt);
        // No dismissSnackbars follows, because the next failure is shown as an alert dialog, not a
        // snackbar.
        waitForSnackbar(main, failure);

        pointAppAtServer();
        MyEarningsFragment earnings = tab(main, "My Earnings", MyEarningsFragment.class);
        waitFor(() -> text(earnings, R.id.cashback_earning_txt).contains("320"));
        serverUnreachable();
        click(earnings, R.id.redeem_txt);
        // The redeem failure appears as an alert dialog's message, so the test polls the latest
        // dialog's android.R.id.message view.
        waitFor(() -> {
            View message = ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message);
            return message instanceof TextView && failure.equals(((TextView) message).getText().toString());
        });
        // All four saves failed, so the name, password, PIN and points are still the seeded
        // values.
        assertEquals(name, u.fullName());
        assertEquals(account.get("password"), u.password);
        assertEquals("123456", u.accessPin);
        assertEquals(320, u.cashbackPoints);
    }

    @Test
    public void leavingMyEarningsBeforeItsAnswerKeepsTheApp() throws Exception {
        // Checks that leaving My Earnings before its answer arrives does not bring the page back.
        MainActivity main = signedIn(newAccount(true));
        MyEarningsFragment earnings;
        // Holding the Store's lock across opening and leaving the tab means an answer that needs
        // the Store comes only after the fragment has left.
        synchronized (server.store()) {
            earnings = myAccountTab(main, "My Earnings", MyEarningsFragment.class);
            main.onBackPressed();
            shadowOf(main.getMainLooper()).idle();
        }
        assertFalse(earnings.isAdded());
        // Waits 1.5 seconds of wall time so that any late answer has arrived, then checks that no
        // earnings page was added again.
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(find(main.getSupportFragmentManager(), MyEarningsFragment.class));
    }

    @Test
    public void malformedEmailIsRefused() throws Exception {
        // Checks email rules on both the profile screen and the referral screen.
        Map<String, String> account = newAccount(true);
        MainActivity main = signedIn(account);
        PersonalDetailsFragment details = myAccountTab(main, "Personal Details", PersonalDetailsFragment.class);
        // An address with no '@' turns the field colorAccent, and the Store keeps the old email.
        type(details, R.id.newemail_edtxt, "asha.example.com");
        click(details, R.id.savechange_btn);
        shadowOf(main.getMainLooper()).idle();
        assertEquals(app.getResources().getColor(R.color.colorAccent),
                ((EditText) details.getView().findViewById(R.id.newemail_edtxt)).getCurrentTextColor());
        assertEquals(account.get("email"), server.store().user(account.get("user_id")).email);
        // an ordinary address: several domain labels, digits and capitals
        String ordinary = "Asha.Rao" + account.get("user_id") + "@Mail2.Example.co.in";
        type(details, R.id.newemail_edtxt, ordinary);
        click(details, R.id.savechange_btn);
        waitForToast("Profile updated");
        assertEquals(ordinary, server.store().user(account.get("user_id")).email);

        MyReferalFragment referral = tab(main, "My Referral", MyReferalFragment.class);
        int invitations = server.store().invitations.size();
        // "friend@" fails the screen's own check and shows a toast, with no request sent.
        type(referral, R.id.friendemail_edtxt, "friend@");
        click(referral, R.id.invite_frd_btn);
        assertEquals("Please check EmailId", ShadowToast.getTextOfLatestToast());
        // the screen's pattern lets this one through; the server refuses it
        type(referral, R.id.friendemail_edtxt, "friend@exampleco");
        // The server's refusal comes back as a snackbar with the same wording as the screen's
        // toast.
        click(referral, R.id.invite_frd_btn);
        waitForSnackbar(main, "Please check EmailId");
        // After the refusal the invite button is enabled again and no invitation was stored.
        assertTrue(referral.getView().findViewById(R.id.invite_frd_btn).isEnabled());
        assertEquals(invitations, server.store().invitations.size());
    }
}

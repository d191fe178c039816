/*
 * Drives MainActivity under Robolectric against a local test server and checks the header, drawer,
 * bottom bar, search, sign-out, push messages and home tiles for signed-in users and guests. Tests
 * seed state through server.store(), usually sign in, then open the activity with openMain. They
 * then click views, or call HomePageFragment.products from a background thread through fromPage,
 * and idle the main looper before asserting on the shown fragment, dialog, toast or started
 * intent. Every edit to the store and the scan of its click list runs inside
 * synchronized(server.store()), taking the same lock the server's own thread can contend on.
 */
package solderio.com;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import solderio.com.activities.LauchActivity;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.home.HomePageFragment;
import solderio.com.library.MyFirebaseMessagingService;
import solderio.com.library.SharedPreference;
import solderio.com.login.GetStartActivity;
import solderio.com.offer.OfferFragment;
import solderio.com.products.ProductsFragment;
import solderio.com.profile.ProfileFragment;
import solderio.com.stub.server.StandInServer;
import solderio.com.stub.server.Store;
import solderio.com.ticketbooking.TicktetBookActivity;
import solderio.com.topstores.TopStoresFragment;
import solderio.com.wallet.ActivateWalletDFragment;
import solderio.com.wallet.MyWalletFragment;
import solderio.com.wallet.WalletHistoryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and the home tiles of a signed-in user, against the stand-in server. */
public class MainScreenTest extends AppTestBase {

    /**
     * Puts a fixed USERID extra of "x" on the launch intent. Guest tests use the same helper
     * without signIn and still get guest behaviour, so this extra alone does not make the screen
     * signed in.
     */
    private static MainActivity openMain() {
        return start(MainActivity.class, intent(MainActivity.class).putExtra("USERID", "x"));
    }

    /**
     * Reads group titles from the adapter instead of from laid-out rows, so it works before any
     * layout pass. While the adapter is still null it returns an empty list, which lets waitFor
     * poll until the menu has loaded.
     */
    private static List<String> drawerGroups(MainActivity main) {
        List<String> out = new ArrayList<String>();
        ExpandableListView list = main.findViewById(R.id.expandablelist);
        if (list.getExpandableListAdapter() != null) {
            for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
                // The cast assumes every group object is a Categories.Menu; any other group type
                // fails the test with ClassCastException.
                out.add(((solderio.com.model.Categories.Menu) list.getExpandableListAdapter().getGroup(i)).getGroupCategory());
            }
        }
        return out;
    }

    /** The drawer row (group head or child) that shows the text. */
    private static View drawerRow(MainActivity main, String text) {
        ExpandableListView list = main.findViewById(R.id.expandablelist);
        // An ExpandableListView only creates child views for rows inside its bounds after a layout
        // pass, so it is laid out at a fixed 600 by 3000 px. Rows beyond that height would never
        // be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Group heads carry listTitle and expanded children carry expandedListItem. A row with
            // neither view would throw NullPointerException on the next line rather than be
            // skipped.
            TextView t = row.findViewById(R.id.listTitle) != null ? (TextView) row.findViewById(R.id.listTitle)
                    : (TextView) row.findViewById(R.id.expandedListItem);
            if (t.getText().toString().equals(text)) {
                return row;
            }
        }
        // Failing with AssertionError makes a missing row a test failure, not a null that breaks
        // later.
        throw new AssertionError("no drawer row " + text);
    }

    /** Runs a page's bridge call on another thread, as the WebView does, then lets the UI run. */
    private static void fromPage(Runnable call) throws Exception {
        // The join makes the call finish before the looper idles, so whatever it posted to the
        // main thread is queued by then and runs in idleMainLooper. Calling it directly on the
        // test thread would run it on the main looper and skip the cross-thread path the page
        // takes.
        Thread t = new Thread(call);
        t.start();
        t.join();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the fragment currently in container_main, or null when none is attached.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_main);
    }

    private static HomePageFragment home(MainActivity main) {
        // Searches every attached fragment because the home fragment need not be the one in the
        // container when a test needs it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageFragment) {
                return (HomePageFragment) f;
            }
        }
        throw new AssertionError("no home");
    }

    @Test
    public void mainScreenOpensWithVersionPointsBalanceNameImageAndMenu() throws Exception {
        Map<String, String> account = newAccount(true);
        Store.User u = server.store().user(account.get("user_id"));
        // The server thread reads the store while answering requests, so seeding is done under its
        // lock.
        synchronized (server.store()) {
            // A cashback earning of 25 is what later shows as "Rs.25 cashback pts" in the header.
            server.store().addEarning(u, Store.EARN_CASHBACK, 25, "Recharge", null, "");
            u.imagePath = "uploads/profile/" + u.id + ".png";
        }
        signIn(account);
        final MainActivity main = openMain();
        waitForText(main, R.id.versionname_txt, "V - 1.0");
        // A fresh account with the wallet enabled shows 500.00; the push test builds on that same
        // figure, 500 + 100 = 600.00.
        waitForText(main, R.id.walletbalance_txt, "500.00");
        waitForText(main, R.id.cashbackpoint_txt, "Rs.25 cashback pts");
        waitFor(() -> drawerGroups(main).size() > 0);
        assertEquals("Test " + account.get("last_name"), ((TextView) main.findViewById(R.id.username_txt)).getText().toString());
        assertEquals("[Electronics, Fashion, Home and Kitchen, Books, Recharge MOLS Card, Manage Bank Accounts, Account Details, My Wallet, Wallet History, Setting, Sign Out]",
                drawerGroups(main).toString());
        // The image is expected at the server url plus "2/?" plus the stored image path.
        final String image = server.url() + "2/?" + u.imagePath;
        waitFor(() -> {
            // Keys are matched by prefix because ImageLoader's memory cache keys extend the URI
            // with a size suffix.
            for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
                if (key.startsWith(image)) {
                    return true;
                }
            }
            return false;
        });
        // The server reports the same version as the app, so no shown dialog may carry the update
        // prompt's cancel_txt.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull(d.findViewById(R.id.cancel_txt));
        }
    }

    @Test
    public void anotherVersionOnTheServerForcesTheUpdate() throws Exception {
        // A second server reporting version "2.0" differs from the app's "V - 1.0" and so triggers
        // the forced-update dialog.
        StandInServer newer = StandInServer.start(0, "2.0");
        try {
            // The app reads its server address from this static field, so pointing it at the newer
            // server redirects every request made after this line.
            CommonUtitlites.serverUrl = newer.url();
            final MainActivity main = openMain();
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.cancel_txt) != null);
            // Pressing cancel_txt on the update dialog finishes the activity and starts a view
            // intent for the app's store listing instead of letting the user continue.
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel_txt).performClick();
            assertTrue(main.isFinishing());
            assertEquals("market://details?id=solderio.com", shadowOf(main).getNextStartedActivity().getDataString());
        } finally {
            newer.stop();
        }
    }

    @Test
    public void bottomBarSwitchesScreensAndBackWalksTheStack() throws Exception {
        signIn(newAccount(true));
        MainActivity main = openMain();
        BottomNavigationViewEx bar = main.findViewById(R.id.bottom_navigation);
        bar.findViewById(R.id.product_menu).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof ProductsFragment);
        bar.findViewById(R.id.cashback_menu).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof OfferFragment);
        bar.findViewById(R.id.topstores_menu).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof TopStoresFragment);
        bar.findViewById(R.id.profile_menu).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof ProfileFragment);
        bar.findViewById(R.id.home_menu).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof HomePageFragment);

        // The five bar clicks each pushed a back-stack entry; the starting home screen was not one
        // of them. Back therefore replays in reverse: Profile, TopStores, Offer, Products, then
        // the original Home, with the bar's selected item following each step.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof ProfileFragment);
        assertEquals(R.id.profile_menu, bar.getSelectedItemId());
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof TopStoresFragment);
        assertEquals(R.id.topstores_menu, bar.getSelectedItemId());
        // These three presses pop Offer, then Products, then the last entry, leaving the first
        // Home screen with an empty stack.
        for (int i = 0; i < 3; i++) {
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(R.id.home_menu, bar.getSelectedItemId());
        // With an empty stack, the first back press only shows a toast and the second one
        // finishes, so one accidental press does not close the app.
        main.onBackPressed();
        assertEquals("Click BACK again to exit", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerGroupsAndChildrenOpenTheirScreens() throws Exception {
        signIn(newAccount(true));
        final MainActivity main = openMain();
        waitFor(() -> drawerGroups(main).size() > 0);
        // The toggle's own click starts an animated open that never completes without frame
        // callbacks.
        main.findViewById(R.id.image_toggle).performClick();
        main.drawer.openDrawer(main.navigationView, false); // the slide animation runs on frames
        assertTrue(main.drawer.isDrawerOpen(main.navigationView));

        // Books has no children, so clicking its head opens the screen at once; the asserted
        // param1 is the value the drawer passes for that group.
        drawerRow(main, "Books").findViewById(R.id.expand_head_relative).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("103", shown(main).getArguments().getString("param1"));

        // Fashion has children, so its head click only expands the group, and the Watches child
        // row exists only after this click and the looper idle.
        drawerRow(main, "Fashion").findViewById(R.id.expand_head_relative).performClick();
        ShadowLooper.idleMainLooper();
        drawerRow(main, "Watches").findViewById(R.id.child_rlayout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("22", shown(main).getArguments().getString("param1"));
        // param2 carries the whole child map of the expanded group as JSON, not just the chosen
        // entry.
        assertEquals("{\"Grooming Beauty Wellness\":\"43\",\"Watches\":\"22\",\"Bags Wallets Belts\":\"14\"}",
                shown(main).getArguments().getString("param2"));

        drawerRow(main, "Wallet History").findViewById(R.id.expand_head_relative).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof WalletHistoryFragment);
        drawerRow(main, "My Wallet").findViewById(R.id.expand_head_relative).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof MyWalletFragment);
        // Setting has no screen of its own and opens the profile fragment.
        drawerRow(main, "Setting").findViewById(R.id.expand_head_relative).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof ProfileFragment);
    }

    @Test
    public void aGuestPressingProfileIsAskedToSignIn() throws Exception {
        MainActivity main = openMain();
        BottomNavigationViewEx bar = main.findViewById(R.id.bottom_navigation);
        // For a guest the profile tab does not switch screens; it leaves Home shown and opens a
        // sign-in prompt.
        bar.findViewById(R.id.profile_menu).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof HomePageFragment);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Sign In or Sign Up", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Accepting the prompt starts the get-started screen and finishes the main activity, so
        // back cannot return to it.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(GetStartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchSuggestsProductsAndOpensOne() throws Exception {
        signIn(newAccount(true));
        final MainActivity main = openMain();
        final ListView results = main.findViewById(R.id.searchListview);
        EditText search = main.findViewById(R.id.editSearch);
        search.setText("smartphone");
        // Advances the main looper clock by 200 ms so that work the search box posts with a delay
        // of up to 200 ms runs.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The server answers "smartphone" with two results; the adapter is set asynchronously,
        // hence the poll.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.noresult_txt).getVisibility());
        // List rows exist as children only after a measure and layout pass.
        results.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 600, 2000);
        View first = results.getChildAt(0);
        assertEquals("Smartphone 6.5 inch 64 GB", ((TextView) first.findViewById(R.id.textsearch_item)).getText().toString());
        first.findViewById(R.id.linear_search).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof ProductsFragment);
        // The picked result opens the products screen with the product's value in param2.
        assertEquals("5001", shown(main).getArguments().getString("param2"));

        search.setText("no such thing");
        // Setting text alone is not relied on here; the search button triggers the query, and an
        // empty answer hides the list and shows noresult_txt.
        main.findViewById(R.id.search_img).performClick();
        waitFor(() -> main.findViewById(R.id.noresult_txt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void signOutClearsTheSessionAndReturnsToTheStartAsAGuest() throws Exception {
        signIn(newAccount(true));
        final MainActivity main = openMain();
        waitFor(() -> drawerGroups(main).contains("Sign Out"));
        drawerRow(main, "Sign Out").findViewById(R.id.expand_head_relative).performClick();
        // Sign-out resets the stored choice to "NO", the wallet flag to false and the access
        // status to the string "false" before starting the next screen.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("NO", SharedPreference.getChoice(app));
        assertFalse(SharedPreference.getWalletStatus(app));
        assertEquals("false", SharedPreference.getAccessStatus(app));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GetStartActivity.class.getName(), next.getComponent().getClassName());
        // The get-started screen is opened with a DUMMY extra holding the same text.
        assertEquals("DUMMY", next.getStringExtra("DUMMY"));
        assertTrue(main.isFinishing());

        // a guest from then on: no name in the drawer, and a partner link asks to sign in first
        MainActivity guest = openMain();
        assertEquals("", ((TextView) guest.findViewById(R.id.username_txt)).getText().toString());
        // The click count taken before the guest follows a link must be unchanged afterwards,
        // proving a guest's link follows record nothing on the server.
        int clicks = server.store().clicks.size();
        fromPage(() -> home(guest).products("https://gadgethub.example/"));
        assertEquals("Sign in to Mols to get additional cashbacks",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(clicks, server.store().clicks.size());
    }

    @Test
    public void pushStoresTheTokenShowsTheBadgeAndTheMessage() throws Exception {
        Map<String, String> account = newAccount(true);
        signIn(account);
        final MainActivity main = openMain();
        waitForText(main, R.id.walletbalance_txt, "500.00");
        // Robolectric creates and starts the messaging service so its callbacks can be called
        // directly.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A new push token is written to shared preferences, where it is read back through
        // SharedPreference.getFcm.
        service.onNewToken("token-1");
        assertEquals("token-1", SharedPreference.getFcm(main));

        Store.User u = server.store().user(account.get("user_id"));
        synchronized (server.store()) {
            // The server credit of 100 makes the balance that the app fetches again after the push
            // 500.00 + 100 = 600.00.
            server.store().addTxn(u.wallet, "credit", new BigDecimal("100"), "From a friend", "");
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("message", "You received Rs.100");
        data.put("wallet_status", "true");
        data.put("user_id", account.get("user_id"));
        data.put("amount", "100");
        // The payload carries the message, wallet status, user id and amount as plain strings;
        // receiving one message raises the badge count to 1.
        service.onMessageReceived(new RemoteMessage(data));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.notification_count_frame).getVisibility());
        assertEquals("1", ((TextView) main.findViewById(R.id.notification_count_txt)).getText().toString());
        waitForText(main, R.id.walletbalance_txt, "600.00");

        // Tapping the bell clears the badge and shows the last message in a dialog that
        // proceed_txt dismisses.
        main.findViewById(R.id.notification_img).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.notification_count_frame).getVisibility());
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("You received Rs.100", ((TextView) message.findViewById(R.id.content_txt)).getText().toString());
        message.findViewById(R.id.proceed_txt).performClick();
        assertFalse(message.isShowing());
    }

    @Test
    public void walletTilesAreGatedByTheWalletStatus() throws Exception {
        // An account created with its wallet off reaches the document-check branch: the mobile
        // tile shows the document_validate_time text rather than opening anything.
        Map<String, String> account = newAccount(false);
        signIn(account);
        MainActivity main = openMain();
        final HomePageFragment home = home(main);
        fromPage(() -> home.products("mobile"));
        assertEquals(main.getString(R.string.document_validate_time),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_txt)).getText().toString());

        synchronized (server.store()) {
            server.store().rejectKyc(account.get("user_id"), "Blurred photo");
        }
        // Signing in again refreshes the locally stored state after the KYC rejection. The same
        // home fragment instance answers each call, so its choice depends on the state at call
        // time, not at creation.
        signIn(account);
        fromPage(() -> home.products("add_money"));
        // With KYC rejected, the add-money tile opens the wallet activation dialog under the tag
        // "dialog".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ActivateWalletDFragment);

        // A third account with its wallet enabled gets through the gate: history shows the wallet
        // history screen and bus starts the booking activity.
        signIn(newAccount(true));
        fromPage(() -> home.products("history"));
        assertTrue(shown(main) instanceof WalletHistoryFragment);
        fromPage(() -> home.products("bus"));
        assertEquals(TicktetBookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBusTileAsksAGuestToSignInAndOpensBookingForAUser() throws Exception {
        MainActivity main = openMain();
        View bus = home(main).getView().findViewById(R.id.bookticket_linear);
        // The tile must be shown and laid out with a nonzero height, so a real tap could reach it
        // and not only performClick.
        assertTrue(bus.isShown() && bus.getHeight() > 0);
        bus.performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sign in to Mols to get additional cashbacks",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

        Map<String, String> account = newAccount(true);
        signIn(account);
        MainActivity user = openMain();
        home(user).getView().findViewById(R.id.bookticket_linear).performClick();
        Intent booking = shadowOf(user).getNextStartedActivity();
        assertEquals(TicktetBookActivity.class.getName(), booking.getComponent().getClassName());
        // The booking screen receives the signed-in user's id in the USER_ID extra.
        assertEquals(account.get("user_id"), booking.getStringExtra("USER_ID"));
    }

    @Test
    public void otherTilesOpenComingSoonTheBrowserOrATrackedLink() throws Exception {
        Map<String, String> account = newAccount(true);
        signIn(account);
        MainActivity main = openMain();
        final HomePageFragment home = home(main);

        fromPage(() -> home.products("water"));
        Intent soon = shadowOf(main).getNextStartedActivity();
        // The coming-soon intent is started by hand because Robolectric only records started
        // activities; its toolbar shows the tile's title and its back arrow finishes it.
        LauchActivity launch = start(LauchActivity.class, soon);
        assertEquals("Water", ((TextView) launch.findViewById(R.id.toolbar_txt)).getText().toString());
        launch.findViewById(R.id.image_toggle_back).performClick();
        assertTrue(launch.isFinishing());

        fromPage(() -> home.products("hotel"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The hotel tile opens the browser with ACTION_VIEW on the server url plus "3/?".
        assertEquals(server.url() + "3/?", browser.getDataString());

        // The two-argument call opens the products screen with the first argument as param1 and
        // also checks the bottom bar's product item.
        fromPage(() -> home.products("15", "{\"Mobiles\":\"15\",\"Tablets\":\"33\"}"));
        assertTrue(shown(main) instanceof ProductsFragment);
        assertEquals("15", shown(main).getArguments().getString("param1"));
        assertTrue(main.bottomNavigationView.getMenu().findItem(R.id.product_menu).isChecked());

        final String link = "https://gadgethub.example/";
        fromPage(() -> home.products(link));
        // A partner link opens the browser on the link itself.
        assertEquals(link, shadowOf(main).getNextStartedActivity().getDataString());
        // The click is recorded on the server as a user id and link pair by a request that may
        // land after the browser opens, so the test polls under the store's lock.
        waitFor(() -> {
            synchronized (server.store()) {
                for (String[] click : server.store().clicks) {
                    if (click[0].equals(account.get("user_id")) && click[1].equals(link)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void aGuestFollowingALinkIsAskedToSignInFirst() throws Exception {
        MainActivity main = openMain();
        final HomePageFragment home = home(main);
        // A guest following a partner link gets a sign-in prompt instead of the browser.
        fromPage(() -> home.products("https://gadgethub.example/"));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sign in to Mols to get additional cashbacks",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Accepting that prompt leads to the get-started screen, the same path as the guest
        // profile tab.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(GetStartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives the main screen's offers, shopping, products, top stores, coupons and bus-booking flows
 * under Robolectric, against the test server and session store that AppTestBase provides. Each
 * test seeds a signed-in or guest session, starts MainActivity and acts through views or the
 * fragments' page-bridge methods. The PageCalls shadow records every URL the app loads into a
 * WebView, so tests can check the JavaScript calls the app makes into its pages. fromPage runs
 * bridge calls off the main thread, as a real page would, and then drains the main looper. The
 * offers helpers wait for rows by polling and by running the main looper on wall-clock time.
 */
package solderio.com;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import solderio.com.activities.MainActivity;
import solderio.com.cashback.CashBackFragment;
import solderio.com.home.HomePageFragment;
import solderio.com.library.SharedPreference;
import solderio.com.login.GetStartActivity;
import solderio.com.molsshopping.MolsShoppingFragment;
import solderio.com.offer.OfferFragment;
import solderio.com.products.ProductsFragment;
import solderio.com.ticketbooking.TicktetBookActivity;
import solderio.com.topstores.TopStoresFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offers, shopping, products, top stores, coupons and bus booking, from the main screen on. */
@Config(shadows = OffersTest.PageCalls.class)
public class OffersTest extends AppTestBase {

    /**
     * Expected verbatim, inside single quotes, as the argument of the first call the products page
     * receives after it loads.
     */
    private static final String ELECTRONICS = "{\"Mobiles\":\"15\",\"Tablets\":\"33\",\"Cameras\":\"40\",\"Laptops\":\"47\","
            + "\"Computer Components\":\"25\",\"Landline Phones\":\"3\",\"Network Components\":\"8\"}";

    /** A WebView that keeps every URL the app loads into it (the app's calls into its page). */
    @Implements(WebView.class)
    public static class PageCalls extends ShadowWebView {
        /**
         * URLs in load order; pageLoaded clears this list so that it then holds only the calls
         * made after a load finishes.
         */
        final List<String> urls = new ArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Recorded before delegating, and the super call keeps ShadowWebView's own last-URL
            // tracking, which pageLoaded reads through getLastLoadedUrl.
            urls.add(url);
            super.loadUrl(url);
        }
    }

    private Context ctx;

    @Before
    public void clearProductFlags() {
        // The product fragment's flags are static, so they can keep values set by an earlier test;
        // each test starts with both false.
        ctx = RuntimeEnvironment.getApplication();
        ProductsFragment.isBack = false;
        ProductsFragment.proFilter = false;
    }

    /** The session the sign-in success handler stores, for a new approved account. */
    private Map<String, String> signedIn() throws Exception {
        // The session fields come from an approved account that the base class creates; the email
        // is stored twice, in two separate slots.
        Map<String, String> a = newAccount(true);
        SharedPreference.setLogindetails(ctx, a.get("user_id"), a.get("username"), a.get("email"), a.get("mobile"),
                "", a.get("email"), a.get("password"));
        SharedPreference.setWalletStatus(ctx, true);
        SharedPreference.setLoggedIn(ctx, true, "YES");
        return a;
    }

    /** The start screen's guest way in. */
    private void guest() {
        SharedPreference.setLoggedIn(ctx, false, "NO");
    }

    private static MainActivity main() {
        // start comes from the base class and gives a created activity for this intent.
        return start(MainActivity.class, intent(MainActivity.class));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(MainActivity m) {
        // Whatever sits in the main container, cast to the type the caller assigns; a different
        // fragment there fails with ClassCastException at that assignment.
        return (T) m.getSupportFragmentManager().findFragmentById(R.id.container_main);
    }

    /** Calls a bridge method on a thread of its own with a looper, as the WebView's bridge does. */
    private static void fromPage(Runnable call) throws Exception {
        // A one-slot array, because the lambda can only write to an effectively final reference;
        // it carries any throwable back to the test thread.
        final Throwable[] failed = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        new Handler(bridge.getLooper()).post(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                failed[0] = e;
            }
            // Counted down after the catch, so the wait below ends whether the call returned or
            // threw.
            done.countDown();
        });
        done.await();
        bridge.quit();
        // Rethrown only after the bridge thread has quit, with the original failure kept as the
        // cause.
        if (failed[0] != null) {
            throw new AssertionError("bridge call failed", failed[0]);
        }
        // Runs whatever the bridge call posted to the main thread, such as fragment changes,
        // dialogs or loadUrl calls, before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    private static WebView page(Fragment f) {
        return f.getView().findViewById(R.id.home_webview);
    }

    private static List<String> pageCalls(Fragment f) {
        PageCalls page = Shadow.extract(f.getView().findViewById(R.id.home_webview));
        return page.urls;
    }

    /** The page finished loading: the WebView tells the fragment's client. */
    private static List<String> pageLoaded(Fragment f) {
        WebView view = f.getView().findViewById(R.id.home_webview);
        PageCalls page = Shadow.extract(view);
        // The URL is taken before the list is cleared, so onPageFinished is told about the page
        // that was actually loaded.
        String url = page.getLastLoadedUrl();
        page.urls.clear();
        page.getWebViewClient().onPageFinished(view, url);
        ShadowLooper.idleMainLooper();
        // The live list, holding just the calls the client made in answer to the finished load.
        return page.urls;
    }

    /** A browser that opens the address. */
    private void browserFor(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "example.browser";
        info.activityInfo.name = "example.browser.Browser";
        // Matches only a view intent for exactly this address, so a lookup for that intent finds
        // an activity.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    private static String message(Dialog d) {
        // Reads the platform message view that AlertDialog fills with its message text.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static RecyclerView offers(final MainActivity m, final int rows) throws Exception {
        waitFor(() -> {
            RecyclerView list = m.findViewById(R.id.offers);
            // rows counts offers only, plus one for the header; offers(m, 4), for example, waits
            // for five adapter items.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= rows + 1;
        });
        // Waiting on the count alone could return while later answers are still arriving.
        settle();
        return m.findViewById(R.id.offers);
    }

    /** The offer row at adapter position pos (the header is 0). */
    private static View row(RecyclerView list, int pos) {
        // Scrolling first makes the list bind a holder for pos; for a position that is not laid
        // out, the lookup returns null and the itemView access throws.
        list.scrollToPosition(pos);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Runs the main looper for a while, so that answers in flight arrive. */
    private static void settle() throws Exception {
        // Wall-clock time is used because server answers arrive on other threads; 1500 ms with 10
        // ms sleeps is about 150 looper drains.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Scrolls down a little at a time, as a finger does, until the list ends and no rows come. */
    private static void scrollToEnd(RecyclerView list) throws Exception {
        int rows;
        do {
            rows = list.getAdapter().getItemCount();
            LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
            // Up to 200 steps of 40 px, about 8000 px, per pass, stopping early once the last row
            // is visible.
            for (int i = 0; i < 200 && lm.findLastVisibleItemPosition() < rows - 1; i++) {
                list.scrollBy(0, 40);
                ShadowLooper.idleMainLooper();
            }
            settle();
        } while (list.getAdapter().getItemCount() > rows);
    }

    private static void provider(RecyclerView list, int i) {
        // Providers sit in a horizontal list inside the header row at adapter position 0; i is a
        // child index among its laid-out views.
        RecyclerView providers = (RecyclerView) row(list, 0).findViewById(R.id.offersProviders);
        providers.getChildAt(i).findViewById(R.id.root).performClick();
    }

    private static String last(Fragment f) {
        List<String> calls = pageCalls(f);
        // The most recent URL the app loaded; it throws if the page has received none.
        return calls.get(calls.size() - 1);
    }

    // ---- offers ----------------------------------------------------------------------------

    @Test
    public void offersListLikeSwitchAndGrab() throws Exception {
        // a keeps the account's user_id, used below to find this user's vote and grab on the
        // server.
        Map<String, String> a = signedIn();
        MainActivity m = main();
        m.findViewById(R.id.cashback_menu).performClick();
        // Four offers for the first provider, plus the header.
        RecyclerView list = offers(m, 4);
        assertTrue(shown(m) instanceof OfferFragment);
        assertEquals("Offers", m.toolbarTxt.getText().toString());
        // the header lists the providers with their running offers
        RecyclerView providers = (RecyclerView) row(list, 0).findViewById(R.id.offersProviders);
        // Three providers in the header, and the first one's badge shows its offer count.
        assertEquals(3, providers.getAdapter().getItemCount());
        assertEquals("5 offers", ((TextView) providers.getChildAt(0).findViewById(R.id.couponTitle)).getText());
        assertEquals("10% off on kitchen", ((TextView) row(list, 1).findViewById(R.id.itemTile)).getText());

        // like, then unlike: the server keeps one vote per user
        row(list, 1).findViewById(R.id.like).performClick();
        waitForText(m, R.id.like, "Like (1)");
        row(list, 1).findViewById(R.id.unlike).performClick();
        waitForText(m, R.id.unlike, "Unlike (1)");
        assertEquals("Like (0)", ((TextView) row(list, 1).findViewById(R.id.like)).getText());
        // One entry per user under offer 101: after a like then an unlike it holds the value 2,
        // not a second vote.
        assertEquals(Integer.valueOf(2), server.store().likes.get("101").get(a.get("user_id")));

        // another provider's offers
        provider(list, 1);
        // Three rows for the second provider after the switch.
        list = offers(m, 3);
        assertEquals("5% cashback on phones", ((TextView) row(list, 1).findViewById(R.id.itemTile)).getText());

        // grab records the grab and opens the offer
        int grabs = server.store().grabs.size();
        row(list, 1).findViewById(R.id.grap).performClick();
        Intent open = shadowOf(m).getNextStartedActivity();
        // The opening happens on the click itself, before the server records the grab.
        assertEquals("https://gadgethub.example/deal/201", open.getData().toString());
        waitFor(() -> server.store().grabs.size() == grabs + 1);
        String[] grab = server.store().grabs.get(grabs);
        // Each record is [offer id, user id].
        assertEquals("201", grab[0]);
        assertEquals(a.get("user_id"), grab[1]);
    }

    @Test
    public void offersPageOnToTheLastAgainAfterASwitch() throws Exception {
        signedIn();
        MainActivity m = main();
        m.findViewById(R.id.cashback_menu).performClick();
        RecyclerView list = offers(m, 4);
        scrollToEnd(list);
        // Five offers in all, reached by paging, plus the header.
        assertEquals(5 + 1, list.getAdapter().getItemCount());

        // after the last page of one provider, another's pages still load
        provider(list, 1);
        offers(m, 3);
        provider(list, 0);
        // Switching back to the first provider resets its paging, so scrolling loads all five
        // again instead of stopping at the first page.
        offers(m, 4);
        scrollToEnd(list);
        assertEquals(5 + 1, list.getAdapter().getItemCount());
    }

    /** What the list has been told of its rows, checked against what the adapter holds at each notice. */
    private static class Told extends RecyclerView.AdapterDataObserver {
        /**
         * The adapter being watched; registered in the constructor, so notices start from its
         * count at that moment.
         */
        final RecyclerView.Adapter<?> adapter;
        /**
         * The row count implied by the notices so far, starting from the adapter's count when the
         * watch began.
         */
        int rows;
        /**
         * Each mismatch as a readable line, so an assertion against an empty list prints all of
         * them.
         */
        final List<String> wrong = new ArrayList<String>();

        Told(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            rows = adapter.getItemCount();
            adapter.registerAdapterDataObserver(this);
        }

        private void check(String what) {
            if (rows != adapter.getItemCount()) {
                wrong.add(what + ": told " + rows + " rows, holds " + adapter.getItemCount());
            }
        }

        @Override
        public void onChanged() {
            // A full change carries no range, so the count simply resyncs to what the adapter
            // holds.
            rows = adapter.getItemCount();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            // A changed range must lie within the rows the list knows of; with 5 rows, a change at
            // 4+2 ends at 6 and is recorded.
            if (start + count > rows) {
                wrong.add("changed " + start + "+" + count + " of " + rows + " rows");
            }
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            // With 5 rows, an insert at 5+2 means 7, and the adapter must already hold 7 when the
            // notice comes.
            rows += count;
            check("inserted " + start + "+" + count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            rows -= count;
            check("removed " + start + "+" + count);
        }
    }

    @Test
    public void likeGrabAndTheNextPageTellTheListJustWhatChanged() throws Exception {
        signedIn();
        MainActivity m = main();
        m.findViewById(R.id.cashback_menu).performClick();
        RecyclerView list = offers(m, 4);
        // Watching starts after the first page has loaded, so only the like, the grab and the
        // later pages are checked.
        Told told = new Told(list.getAdapter());

        row(list, 2).findViewById(R.id.like).performClick();
        waitFor(() -> "Like (1)".equals(((TextView) row(list, 2).findViewById(R.id.like)).getText().toString()));
        int grabs = server.store().grabs.size();
        row(list, 2).findViewById(R.id.grap).performClick();
        waitFor(() -> server.store().grabs.size() == grabs + 1);
        settle();
        scrollToEnd(list);
        assertEquals(5 + 1, list.getAdapter().getItemCount());
        // No notice ever disagreed with the adapter's contents.
        assertEquals(Arrays.asList(), told.wrong);
    }

    @Test
    public void aProviderSwitchEmptiesTheListAndShowsOnlyTheNewProvider() throws Exception {
        signedIn();
        MainActivity m = main();
        m.findViewById(R.id.cashback_menu).performClick();
        RecyclerView list = offers(m, 4);
        RecyclerView providers = (RecyclerView) row(list, 0).findViewById(R.id.offersProviders);

        // before the new provider's offers arrive the list holds no rows to scroll to
        providers.getChildAt(1).findViewById(R.id.root).performClick();
        // Scrolls while the new provider's page is still on its way, which would load a next page
        // if stale rows were still shown.
        list.scrollBy(0, 2000);
        // a switch back while that page is on its way: only the first provider's offers come
        providers.getChildAt(0).findViewById(R.id.root).performClick();
        settle();
        // Four rows and the header: nothing from the second provider's page, and no doubled first
        // page.
        assertEquals(4 + 1, list.getAdapter().getItemCount());
        assertEquals("10% off on kitchen", ((TextView) row(list, 1).findViewById(R.id.itemTile)).getText());
    }

    @Test
    public void aRefusedLikeLeavesTheOfferUnliked() throws Exception {
        // A guest session, so the like is refused.
        guest();
        MainActivity m = main();
        m.findViewById(R.id.cashback_menu).performClick();
        RecyclerView list = offers(m, 4);
        row(list, 1).findViewById(R.id.like).performClick();
        settle();
        scrollToEnd(list);
        TextView like = row(list, 1).findViewById(R.id.like);
        // The like label keeps the default text colour once the list has settled and been scrolled
        // through, so no liked state is shown for the row.
        assertEquals(m.getResources().getColor(R.color.txt_clr), like.getCurrentTextColor());
    }

    // ---- shopping --------------------------------------------------------------------------

    @Test
    public void shoppingTileShowsTheShopsAndOpensOne() throws Exception {
        signedIn();
        final MainActivity m = main();
        final HomePageFragment home = shown(m);
        // The home page's tile reaches the app through this bridge method, with the tile name as
        // its argument.
        fromPage(() -> home.products("shopping"));
        waitFor(() -> {
            RecyclerView grid = m.findViewById(R.id.molsshopping_rview);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6;
        });
        assertTrue(shown(m) instanceof MolsShoppingFragment);
        // The server URL plus the path the first shop's image is requested at; the test waits
        // until the image loader has cached it in memory.
        final String image = server.url() + "2/?uploads/shops/1.png";
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(image, ImageLoader.getInstance().getMemoryCache())
                .isEmpty());

        RecyclerView grid = m.findViewById(R.id.molsshopping_rview);
        // Clicking a shop image hands its address to an outside view intent.
        grid.getChildAt(0).findViewById(R.id.molsshop_img).performClick();
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://bazaarlane.example/", open.getData().toString());
    }

    // ---- products --------------------------------------------------------------------------

    @Test
    public void productsFromTheBottomBarSetUpThePageGrabAndGoHome() throws Exception {
        Map<String, String> a = signedIn();
        MainActivity m = main();
        m.findViewById(R.id.product_menu).performClick();
        ShadowLooper.idleMainLooper();
        // The bottom-bar click replaces the fragment, so the looper must run before the container
        // holds it.
        final ProductsFragment p = shown(m);
        assertEquals("file:///android_asset/products-landing.html", last(p));
        // The local page is loaded without universal file-URL access.
        assertFalse(page(p).getSettings().getAllowUniversalAccessFromFileURLs());
        // Three calls in this order after the load: the category menu, the first category and the
        // signed-in user's id.
        assertEquals(Arrays.asList("javascript:setMainVav('" + ELECTRONICS + "');", "javascript:setContent(15);",
                "javascript:getid(" + a.get("user_id") + ");"), pageLoaded(p));

        final String deal = "https://www.example.com/deals?category=15";
        // Without a resolvable browser the deal address could not be opened as a view intent.
        browserFor(deal);
        fromPage(() -> p.products(deal));
        assertEquals(deal, shadowOf(m).getNextStartedActivity().getData().toString());

        fromPage(() -> p.backmenu());
        assertTrue(shown(m) instanceof HomePageFragment);
        // Going home also checks the first bottom-bar item.
        assertTrue(m.bottomNavigationView.getMenu().getItem(0).isChecked());
    }

    @Test
    public void productsFilterSubPageAndPriceCheck() throws Exception {
        signedIn();
        MainActivity m = main();
        m.findViewById(R.id.product_menu).performClick();
        ShadowLooper.idleMainLooper();
        final ProductsFragment p = shown(m);
        // Drops the load calls, so last() below sees only calls made by the steps that follow.
        pageLoaded(p);

        // the page has loaded its products: the filter opens, and Back closes it
        fromPage(() -> p.products_load("1"));
        // Advances the main looper's clock by two seconds, so work the bridge call posted with a
        // delay has run.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(m.filterImg.isEnabled());
        m.filterImg.performClick();
        assertEquals("javascript:fil();", last(p));
        // With the filter open, Back is sent to the page as a close-button click.
        m.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:$('#pro-filters .close-button').click();", last(p));

        // a product's page: the back arrow returns to the list
        fromPage(() -> p.nextLoad());
        assertEquals(View.VISIBLE, m.backicon.getVisibility());
        m.backicon.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:go_back();", last(p));
        assertEquals(View.VISIBLE, m.humbericon.getVisibility());

        // an invalid price range: a notice that closes itself, and the category again
        fromPage(() -> p.invalid("1"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Price Range is Invalid !!", message(notice));
        assertEquals("javascript:setContent(15);", last(p));
        // Real time passes, then the looper runs, so a dismissal scheduled by elapsed time has
        // come due.
        Thread.sleep(2200);
        ShadowLooper.idleMainLooper();
        assertFalse(notice.isShowing());
    }

    @Test
    public void productsFromHomeTilesAndSearch() throws Exception {
        // A guest, so the products page is given the id 0.
        guest();
        MainActivity m = main();
        HomePageFragment home = shown(m);
        home.getView().findViewById(R.id.fashion_linear).performClick();
        ShadowLooper.idleMainLooper();
        List<String> calls = pageLoaded(shown(m));
        // Index 1 and index 2 are the second and third calls after the load; the fashion tile
        // selects its own category.
        assertEquals("javascript:setContent(43);", calls.get(1));
        assertEquals("javascript:getid(0);", calls.get(2));

        m.editSearch.setText("watch");
        m.findViewById(R.id.search_img).performClick();
        waitFor(() -> m.searchList.getAdapter() != null && m.searchList.getAdapter().getCount() > 0);
        // The suggestion view is built straight from the adapter and clicked, without going
        // through the list's layout.
        View suggestion = m.searchList.getAdapter().getView(0, null, m.searchList);
        suggestion.findViewById(R.id.linear_search).performClick();
        ShadowLooper.idleMainLooper();
        ProductsFragment found = shown(m);
        assertTrue(pageLoaded(found).get(1).startsWith("javascript:search_content('"));
    }

    @Test
    public void productsBackAfterARotationShowInTheNewWindow() throws Exception {
        signedIn();
        // A controller is kept, so that the same activity can be recreated as on a rotation.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        c.get().findViewById(R.id.product_menu).performClick();
        ShadowLooper.idleMainLooper();
        final ProductsFragment p = shown(c.get());
        // the page's home link, then the phone is turned, then Back
        fromPage(() -> p.backmenu());
        c.recreate();
        ShadowLooper.idleMainLooper();
        MainActivity m = c.get();
        m.onBackPressed();
        ShadowLooper.idleMainLooper();
        // After Back, the same fragment instance is shown, and its WebView now belongs to the new
        // activity, not the destroyed one.
        assertSame(p, shown(m));
        assertSame(m, page(p).getContext());
    }

    @Test
    public void aGuestGrabbingADealIsAskedToSignIn() throws Exception {
        guest();
        MainActivity m = main();
        m.findViewById(R.id.product_menu).performClick();
        ShadowLooper.idleMainLooper();
        final ProductsFragment p = shown(m);
        pageLoaded(p);
        fromPage(() -> p.products("https://www.example.com/deals?category=15"));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Sign In to Grab Deals", message(prompt));
        // Confirming leads to the start screen and closes the main screen.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(GetStartActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());

        // the same on the coupons page
        MainActivity again = main();
        // replaceFragment is what the app uses to show a screen; here it is called directly.
        again.replaceFragment(new CashBackFragment(), CashBackFragment.class.getName());
        ShadowLooper.idleMainLooper();
        final CashBackFragment c = shown(again);
        fromPage(() -> c.products("https://www.example.com/coupons?type=recharge"));
        // The coupons page asks with its own wording.
        assertEquals("Sign in to the Mols to get additional cashbacks", message(ShadowDialog.getLatestDialog()));
    }

    // ---- top stores ------------------------------------------------------------------------

    @Test
    public void topStoresShowTheStoresPage() throws Exception {
        signedIn();
        MainActivity m = main();
        m.findViewById(R.id.topstores_menu).performClick();
        ShadowLooper.idleMainLooper();
        TopStoresFragment t = shown(m);
        // The stores page is a local asset, loaded without universal file-URL access, and after
        // the load it gets one call only.
        assertEquals("file:///android_asset/shop-location.html", last(t));
        assertFalse(page(t).getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(Arrays.asList("javascript:setcontent();"), pageLoaded(t));
        assertEquals("Top Stores", m.toolbarTxt.getText().toString());
    }

    // ---- coupons ---------------------------------------------------------------------------

    @Test
    public void couponsPageAndItsBridge() throws Exception {
        Map<String, String> a = signedIn();
        MainActivity m = main();
        // nothing in the app opens this screen; it is shown the way the others are
        m.replaceFragment(new CashBackFragment(), CashBackFragment.class.getName());
        ShadowLooper.idleMainLooper();
        final CashBackFragment c = shown(m);
        // The coupons page gets one call, with no arguments, when it finishes loading.
        assertEquals(Arrays.asList("javascript:setContent();"), pageLoaded(c));

        final String coupon = "https://www.example.com/coupons?type=recharge";
        browserFor(coupon);
        fromPage(() -> c.products(coupon));
        // Before opening the coupon, the page is given the user's id.
        assertEquals("javascript:getid(" + a.get("user_id") + ");", last(c));
        assertEquals(coupon, shadowOf(m).getNextStartedActivity().getData().toString());

        fromPage(() -> c.backmenu());
        assertTrue(shown(m) instanceof HomePageFragment);
    }

    // ---- bus booking -----------------------------------------------------------------------

    @Test
    public void busTileOpensTicketBooking() throws Exception {
        Map<String, String> a = signedIn();
        MainActivity m = main();
        final HomePageFragment home = shown(m);
        // The page tile and the native tile both start the booking screen; only the native one is
        // checked for the user id extra.
        fromPage(() -> home.products("bus"));
        assertEquals(TicktetBookActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        home.getView().findViewById(R.id.bookticket_linear).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(TicktetBookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(a.get("user_id"), next.getStringExtra("USER_ID"));

        // The booking screen is started with the very intent the tile built.
        TicktetBookActivity book = start(TicktetBookActivity.class, next);
        assertEquals("Book Tickets", ((TextView) book.findViewById(R.id.toolbar_txt)).getText().toString());
        // With a signed-in user, no sign-in prompt shows.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        book.findViewById(R.id.image_toggle_back).performClick();
        assertTrue(book.isFinishing());
    }

    @Test
    public void aGuestBookingTicketsIsAskedToSignIn() throws Exception {
        guest();
        MainActivity m = main();
        HomePageFragment home = shown(m);
        home.getView().findViewById(R.id.bookticket_linear).performClick();
        // For a guest the tile starts nothing and only shows a prompt.
        assertEquals(null, shadowOf(m).getNextStartedActivity());
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Sign in"));

        // Started directly as a guest, the booking screen asks for sign-in itself, and confirming
        // leads to the start screen and closes it.
        TicktetBookActivity book = start(TicktetBookActivity.class, intent(TicktetBookActivity.class));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Sign In to book tickets", message(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(GetStartActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        assertTrue(book.isFinishing());
    }
}

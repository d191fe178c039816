/*
 * Hosts the app's main screen: a fragment container, a bottom tab bar, a slide-out drawer whose
 * category menu comes from the server, a product search box with a suggestion list, a wallet
 * balance and a push-notification badge. onCreate sets up the image loader, binds views and
 * listeners, checks connectivity, wires search, checks the app version, wires the tab bar and
 * loads earnings; onResume then rebuilds the drawer menu, refreshes the wallet and reloads the
 * profile image on every return. Screens are stacked by adding fragments with back-stack entries,
 * and backnavigate pops them and re-highlights the matching tab. Static flags on ProductsFragment
 * and RechargeMOLSFragment steer back handling, and SharedPreference holds the session, wallet and
 * profile values read and written here.
 */
package solderio.com.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import solderio.com.R;
import solderio.com.common.BaseActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.home.HomePageFragment;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.CustomTextViewExpand;
import solderio.com.library.Log;
import solderio.com.library.RootUtil;
import solderio.com.library.SharedPreference;
import solderio.com.library.UImageLoader;
import solderio.com.login.GetStartActivity;
import solderio.com.model.Categories;
import solderio.com.model.MyEarnings;
import solderio.com.model.SearchSuggestion;
import solderio.com.offer.OfferFragment;
import solderio.com.products.ProductsFragment;
import solderio.com.profile.ProfileFragment;
import solderio.com.profile.ProfileImgFragment;
import solderio.com.profile.RechargeMOLSFragment;
import solderio.com.topstores.TopStoresFragment;
import solderio.com.wallet.AadharVerificationFragment;
import solderio.com.wallet.ManageBAccountFragment;
import solderio.com.wallet.MyWalletFragment;
import solderio.com.wallet.WalletHistoryFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity behind the main screen. It is registered as the click listener for filterImg,
 * but its onClick switch has no cases, so filter taps have no effect.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Delay in milliseconds that resetDisconnectTimer waits before disconnectCallback runs; 1000
     * means one second after the last user interaction.
     */
    public static final long DISCONNECT_TIMEOUT = 1000;
    /**
     * Used only in onDrawerSlide: the shrink amount there is slideOffset * (1 - 0.7 - 0.15) =
     * slideOffset * 0.15, so the content is scaled to 0.85 when the drawer is fully open.
     */
    private static final float END_SCALE = 0.7f;
    /**
     * Read from SharedPreference once in initialize. The aadhar row's click maps "2" to dialog
     * mode "1" and "0" or "3" to mode "2"; any other value does nothing.
     */
    public static String aadharStatus = "";
    public static ArrayList<String> backStack = new ArrayList<>();
    public AppBarLayout appBarLayout;
    public LinearLayout activityMainLinear, headLinear, balanceLinear, userprofileLinear, walletBalanceLinear, aadharLinear;
    public Toolbar toolbar;
    public BottomNavigationViewEx bottomNavigationView;
    public DrawerLayout drawer;
    public ImageView humbericon, backicon, rupeeIconImg, aadharImg, profileImg, searchImg;
    public NavigationView navigationView;
    public ExpandableListView expandableListView;
    public ListView searchList;
    public EditText editSearch;
    public TextView noResultTxt, cashBackPointTxt, versionNameTxt, userNameTxt, walletBalanceTxt, walletLblTxt;
    public TopStoresFragment topStoresFragment;
    public FrameLayout notificationCountFrame, notificationFrame;
    public OfferFragment cashBackFragment;
    public HomePageFragment homePageFragment;
    public CustomTextViewExpand toolbarTxt;
    public ProfileFragment profileFragment;
    public String sHomepageFragment, sProductFragment, sCashbackFragment, sTopstoreFragment, sProfileFragment;
    /**
     * True while the drawer is open: set by the hamburger click and onDrawerOpened, cleared by the
     * hamburger click and onBackPressed when they close it.
     */
    public Boolean drawercheck = false;
    public ProductsFragment productsFragment;
    public int width = 0, height = 0;
    public TextView notificationCountTxt;
    /**
     * Tab last checked by selectBottom, so the next call can uncheck it; null until the first
     * call, in which case item 0 is unchecked instead.
     */
    public MenuItem prevMenuItem;
    public CoordinatorLayout coordinateLayer;
    public ImageView homeImg, filterImg, notificatioImg;
    private String TAG = this.getClass().getName();
    ArrayList<Categories.Menu> listTitle = new ArrayList<>();
    JSONArray menuJArray = null;
    SearchAdapter searchAdapter;
    List<SearchSuggestion.ProductDetail> psuggestArrayList = new ArrayList<>();
    private Fragment fragment = null;
    /**
     * walletAmt is reloaded from SharedPreference in each onResume and printed on the drawer's "My
     * Wallet" row by getGroupView.
     */
    String walletAmt = "", checking = "";
    /**
     * Badge count, only ever 0 or 1: a push with a non-empty message sets it to 1 and tapping the
     * notification icon resets it to 0, so several pushes still show "1".
     */
    int msgCount = 0;
    FrameLayout container;
    /**
     * Broadcast action that onStart registers the receiver for; it is also the action the receiver
     * compares against.
     */
    String PUSH_NOTIFICATION = "PUSH_NOTIFICATION";
    /**
     * Extras of the most recent push broadcast. MESSAGE becomes the text of the notification
     * dialog, and walletStatus "true" lets that dialog's Proceed button switch the header from the
     * aadhar row to the wallet balance row.
     */
    String MESSAGE = "", walletStatus = "", userId = "", amount = "";
    ImageLoader imageLoader;
    UImageLoader uImageLoader;
    DisplayImageOptions options;
    ActionBarDrawerToggle toggle;
    /**
     * Set once by the global layout listener in initialize, after the content view has been laid
     * out.
     */
    public int amlw, amlh;
    /**
     * Original padding of the content view, saved in initialize before it is zeroed; onDrawerSlide
     * grows the padding back in proportion to how far the drawer is open.
     */
    int paddingLeft, paddingRight, paddingTop, paddingBottom;
    /**
     * Most recent dialog built by ViewDialog.showDialog. Its Proceed listener dismisses whatever
     * this field holds when tapped.
     */
    AlertDialog dialog;
    /**
     * Receives broadcasts for this activity. The registration in onStart filters on
     * PUSH_NOTIFICATION only, so pushes are the traffic that reaches it through that registration.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // checking for type intent filter
            if (intent.getAction().equals("REGISTRATION_COMPLETE")) {
                // gcm successfully registered
                // now subscribe to `global` topic to receive app wide notifications
                FirebaseMessaging.getInstance().subscribeToTopic("TOPIC_GLOBAL");

                displayFirebaseRegId();

            } else if (intent.getAction().equals(PUSH_NOTIFICATION)) {
                // new push notification is received
                MESSAGE = intent.getStringExtra("MESSAGE");
                walletStatus = intent.getStringExtra("WALLET_STATUS");
                userId = intent.getStringExtra("USER_ID");
                amount = intent.getStringExtra("amount");
                callNotifyCount();

            }
        }
    };
    private View contentView;
    /**
     * Opens AccessActivity and finishes this one when a Message is delivered to this handler.
     * Runnables given to postDelayed, as the timer methods do, run their own run() and do not
     * reach handleMessage.
     */
    private Handler disconnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent(MainActivity.this, AccessActivity.class);
            startActivity(intent);
            finish();
        }
    };
    /**
     * Runs DISCONNECT_TIMEOUT after the last user interaction unless onPause or onStop removes it
     * first; it only writes a log line.
     */
    private Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "MESSAGECALLED");
        }
    };
    /**
     * Earnings state filled by callEarningAPI. Only earningListDetails is cleared at the start of
     * a response; collectMap groups the details by earning type and earningTotals holds the summed
     * amount per type.
     */
    ArrayList<MyEarnings.EariningDetail> earningListDetails = new ArrayList<>();
    String earningType = "";
    HashMap<String, ArrayList<MyEarnings.EariningDetail>> collectMap = new HashMap<String, ArrayList<MyEarnings.EariningDetail>>();
    int earningAmt = 0;
    HashMap<String, Double> earningTotals = new HashMap<>();
    /**
     * Main-thread handler that runs each search 200 ms after a text change. Earlier pending posts
     * are not removed, so every qualifying keystroke still sends its own request.
     */
    Handler handler = new Handler();
    /**
     * False until searchTask builds its first SearchAdapter; after that each new result first
     * notifies the old adapter and then replaces it.
     */
    Boolean setcheck = false;
    /**
     * Name passed to addToBackStack for the most recent tab or wallet screen transaction.
     */
    String backStackTag = "";

    /**
     * Order matters here: setImageLoadFun must run before onResume uses imageLoader, initialize
     * binds the views that searchFunc and later callbacks use, and bottomNavigate assigns
     * bottomNavigationView, which selectBottom needs once the click listeners fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setImageLoadFun();

        initialize();

        checkNetwork();

        searchFunc();

        checkUpdate();

        bottomNavigate();

        callEarningAPI();


    }

    /**
     * Sets up the shared image loader and the display options used for the profile picture.
     * dummy_post is shown while loading, for an empty URI and on failure. Images are cached in
     * memory and on disk, and are decoded as RGB_565 at 2 bytes per pixel instead of 4.
     */
    private void setImageLoadFun() {
        uImageLoader = new UImageLoader();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.dummy_post)
                .showImageForEmptyUri(R.drawable.dummy_post)
                .showImageOnFail(R.drawable.dummy_post)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Fetches the current release name from the server and compares it with this install's
     * versionName. Any difference opens the blocking update dialog. The installed version is also
     * shown in the drawer as "V - " plus the name. Request errors are ignored.
     */
    private void checkUpdate() {
        new CustomRequest().newStringRequest(this, false, CommonUtitlites.jniGetString("", 200) + "version.php", new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {


                    Log.i(TAG, "GET CURRENVERSION==>> " + response);

                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String version = pInfo.versionName;

                    versionNameTxt.setText("V - " + version.toString());
                    // The dotted version with the dots removed is only logged; the comparison
                    // below uses the full versionName.
                    version = pInfo.versionName.replace(".", "");
                    Log.i(TAG, "GET CURRENVERSION==>> " + version);

                    // Plain string equality: a response of "1.3" against an installed "1.2" opens
                    // the dialog, and so does any trailing whitespace or newline the server
                    // returns.
                    if (!response.equals(pInfo.versionName.toString())) {
                        updateDialog();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
            }
        });
    }

    /**
     * Update prompt that cannot be cancelled, so back presses and outside touches do not close it.
     * Its only wired control opens the store listing and finishes this activity, so the user
     * cannot continue here once it appears.
     */
    private void updateDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_update);
        dialog.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String packageName = getPackageName();
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                dialog.dismiss();
                // Closes the main screen after sending the user to the store.
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Fetches reg id from shared preferences
     * and logs it
     */
    private void displayFirebaseRegId() {
        String regId = SharedPreference.getFcm(MainActivity.this);
        Log.i(TAG, "Firebase reg id: " + regId);

        if (!TextUtils.isEmpty(regId)) {
            Log.i(TAG, "Firebase Regid==>>> " + regId);
        }
    }

    /**
     * Applies a received push. A non-empty message raises the badge to 1. A non-empty amount is
     * added to the stored wallet amount, saved, shown, and then callWalletAPI refreshes the
     * balance from the server, overwriting it on success. For example, stored "100.0" plus amount
     * "25" saves and shows "125.0". A non-numeric amount or stored value makes parseDouble throw
     * NumberFormatException, which nothing here catches.
     */
    public void callNotifyCount() {

        Log.i(TAG, "GET MESSAGECALLED===>> " + MESSAGE);

        if (!MESSAGE.isEmpty()) {
            msgCount = 1;
        }
        if (!amount.isEmpty()) {
            double amt = Double.parseDouble(amount) + Double.parseDouble(SharedPreference.getWalletAmt(MainActivity.this));
            SharedPreference.setWalletAmt(MainActivity.this, "" + amt);
            walletBalanceTxt.setText("" + amt);
            callWalletAPI();
        }
        // The badge frame follows msgCount: visible with the count when positive, gone at zero.
        if (msgCount > 0) {
            notificationCountTxt.setText(String.valueOf(msgCount));
            notificationCountFrame.setVisibility(View.VISIBLE);
            notificationCountTxt.setVisibility(View.VISIBLE);
        } else {
            notificationCountFrame.setVisibility(View.GONE);
        }

    }

    /**
     * Removing before posting keeps at most one pending callback, so it fires one
     * DISCONNECT_TIMEOUT after the latest interaction, not the first.
     */
    public void resetDisconnectTimer() {
        disconnectHandler.removeCallbacks(disconnectCallback);
        disconnectHandler.postDelayed(disconnectCallback, DISCONNECT_TIMEOUT);
    }

    /**
     * Called from onPause and onStop so the callback never fires while the activity is in the
     * background.
     */
    public void stopDisconnectTimer() {
        disconnectHandler.removeCallbacks(disconnectCallback);
    }

    /**
     * The framework calls this for each touch, key or trackball event dispatched to the activity,
     * so every interaction restarts the timer.
     */
    @Override
    public void onUserInteraction() {
        resetDisconnectTimer();
    }

    /**
     * Binds every view field and wires the header, drawer, notification, profile and category-list
     * listeners. It also puts HomePageFragment into the container as the first screen. The
     * fragment is added without a back-stack entry, so a back press from it reaches the
     * double-press exit in backnavigate.
     */
    private void initialize() {
        notificationFrame = findViewById(R.id.notification_frame);
        notificatioImg = findViewById(R.id.notification_img);
        notificationCountFrame = findViewById(R.id.notification_count_frame);
        notificationCountTxt = findViewById(R.id.notification_count_txt);
        walletBalanceLinear = findViewById(R.id.wallet_balance_linear);
        balanceLinear = findViewById(R.id.balance_linear);
        aadharLinear = findViewById(R.id.link_aadhar_linear);
        rupeeIconImg = findViewById(R.id.rupeeicon_img);
        aadharImg = findViewById(R.id.aadhar_img);
        walletBalanceTxt = findViewById(R.id.walletbalance_txt);

        walletLblTxt = findViewById(R.id.wallet_txt);
        versionNameTxt = findViewById(R.id.versionname_txt);
        profileImg = findViewById(R.id.profile_img);
        userNameTxt = findViewById(R.id.username_txt);
        cashBackPointTxt = findViewById(R.id.cashbackpoint_txt);
        userprofileLinear = findViewById(R.id.userprofile_linear);
        appBarLayout = findViewById(R.id.appbar_layout);
        headLinear = findViewById(R.id.headlinear);
        toolbar = findViewById(R.id.toolbar);
        filterImg = findViewById(R.id.filter_img);
        humbericon = findViewById(R.id.image_toggle);
        backicon = findViewById(R.id.image_toggle_back);
        contentView = findViewById(R.id.activity_main_linear);
        container = findViewById(R.id.container_main);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle keeps the toolbar in sync with the drawer, but its built-in indicator is
        // switched off. The custom humbericon view opens and closes the drawer instead.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);
        navigationView = findViewById(R.id.navigation_view);
        homeImg = findViewById(R.id.head_img);
        toolbarTxt = findViewById(R.id.toolbar_txt);
        expandableListView = findViewById(R.id.expandablelist);
        expandableListView.setVisibility(View.VISIBLE);
        coordinateLayer = findViewById(R.id.coordinate_layer);

        activityMainLinear = findViewById(R.id.activity_main_linear);
        searchList = findViewById(R.id.searchListview);
        editSearch = findViewById(R.id.editSearch);

        noResultTxt = findViewById(R.id.noresult_txt);
        searchImg = findViewById(R.id.search_img);

        toolbar.setNavigationIcon(null);
        filterImg.setVisibility(View.GONE);
        width = appBarLayout.getMeasuredHeight();
        SharedPreference.setAppWidth(MainActivity.this, width);

        // Padding is read after the background is set, because setting a background drawable can
        // replace a view's padding with the drawable's own. The saved values feed onDrawerSlide,
        // and the padding is then zeroed so the closed state has none.
        activityMainLinear.setBackgroundResource(R.drawable.shadown);
        paddingLeft = activityMainLinear.getPaddingLeft();
        paddingRight = activityMainLinear.getPaddingRight();

        paddingTop = activityMainLinear.getPaddingTop();
        paddingBottom = activityMainLinear.getPaddingBottom();
        activityMainLinear.setPadding(0, 0, 0, 0);

        // Activities started by an intent always have one, so the home screen is loaded on every
        // creation.
        if (getIntent() != null) {

            getSupportFragmentManager().beginTransaction().replace(R.id.container_main, new HomePageFragment()).commit();
        }

        userNameTxt.setText(SharedPreference.getName(MainActivity.this));

        // One-shot layout listener: it removes itself on the first callback, then records the
        // laid-out size, with amlh receiving the width and amlw the height.
        activityMainLinear.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        activityMainLinear.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        amlh = activityMainLinear.getWidth();
                        amlw = activityMainLinear.getHeight();
                        Log.i(TAG, "GET HEIGHT ==>>" + amlh + "  get width ==>> " + amlw);
                    }
                });

        // Wallet balance row: replaces whatever the container shows with MyWalletFragment and
        // records a back-stack entry named "MyWalletFragment".
        walletBalanceLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = MyWalletFragment.newInstance("", "");
                fragmentTransaction.replace(R.id.container_main, fragment, fragment.getTag());
                backStackTag = "MyWalletFragment";
                fragmentTransaction.addToBackStack(backStackTag);
                fragmentTransaction.commit();

            }
        });
        aadharStatus = SharedPreference.getAadharStatus(MainActivity.this);

        aadharLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "GET AADHARSTATUS==>> " + aadharStatus);

                // Status "2" shows the document-validation text; "0" or "3" shows the
                // activate-wallet prompt, whose Proceed opens AadharVerificationFragment.
                if (aadharStatus.equals("2")) {
                    Log.i(TAG, "GET AADHAR==>> 2 ");
                    ViewDialog alert = new ViewDialog();
                    alert.showDialog(MainActivity.this, "", "1");

                } else if (aadharStatus.equals("0") || aadharStatus.equals("3")) {
                    Log.i(TAG, "GET AADHAR==>> 3 or 0 ");
                    ViewDialog alert = new ViewDialog();
                    alert.showDialog(MainActivity.this, "", "2");

                }

            }
        });


        toolbarTxt.setVisibility(View.GONE);

        filterImg.setOnClickListener(this);

        //navigation

        humbericon.setClickable(true);
        // Opening the drawer this way also switches its content back from search results to the
        // category list.
        humbericon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerOpen(navigationView)) {
                    drawer.closeDrawer(navigationView);
                    drawercheck = false;
                } else {
                    drawer.openDrawer(navigationView);
                    searchList.setVisibility(View.GONE);
                    noResultTxt.setVisibility(View.GONE);
                    expandableListView.setVisibility(View.VISIBLE);
                    drawercheck = true;

                }

            }
        });

        backicon.setClickable(true);
        // Toolbar back arrow. When ProductsFragment reports a loaded child page it steps back one
        // level via prev() and restores the hamburger. When RechargeMOLSFragment reports back
        // handling it runs the normal back path; both branches can run on one tap. If the
        // container holds another fragment type, the cast throws ClassCastException, which is
        // caught and printed.
        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (ProductsFragment.onNextLoad && ProductsFragment.isBack) {
                        ((ProductsFragment) getSupportFragmentManager().findFragmentById(R.id.container_main)).prev();
                        backicon.setVisibility(View.GONE);
                        humbericon.setVisibility(View.VISIBLE);
                        humbericon.setEnabled(true);
                    }
                    if (RechargeMOLSFragment.onback) {

                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // A transparent scrim leaves the shrinking content undimmed while the drawer slides over.
        drawer.setScrimColor(Color.TRANSPARENT);

        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            // Shrinks and shifts the content as the drawer opens. Example at slideOffset 1 with a
            // 300 px drawer, 1080 px content and paddingLeft 20: diffScaledOffset is 0.15, scale
            // 0.85, and translationX is 300 - 1080*0.15/2 = 219. Left padding becomes 20 - 3/2 =
            // 18.5, truncated to 18. contentView and activityMainLinear are the same view, since
            // both were found by activity_main_linear.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Scale the View based on current slide offset
                final float diffScaledOffset = (float) (slideOffset * (1 - END_SCALE - 0.15));
                final float offsetScale = 1 - diffScaledOffset;
                contentView.setScaleX(offsetScale);
                contentView.setScaleY(offsetScale);

                final float xOffset = drawerView.getWidth() * slideOffset;
                final float xOffsetDiff = contentView.getWidth() * diffScaledOffset / 2;
                final float xTranslation = xOffset - xOffsetDiff;
                contentView.setTranslationX(xTranslation);

                final float leftPadding = paddingLeft * slideOffset;
                final float leftdiff = paddingLeft * diffScaledOffset;
                final float leftTranslation = leftPadding - leftdiff / 2;

                final float topPadding = paddingTop * slideOffset;
                final float topdiff = paddingTop * diffScaledOffset;
                final float topTranslation = topPadding - topdiff / 2;

                final float bottomPadding = paddingBottom * slideOffset;
                final float bottomdiff = paddingBottom * diffScaledOffset;
                final float bottomTranslation = bottomPadding - bottomdiff / 2;

                // Right padding stays 0; only left, top and bottom are scaled back in.
                activityMainLinear.setPadding((int) leftTranslation, (int) topTranslation, 0, (int) bottomTranslation);
            }

            // Hides the soft keyboard whenever the drawer finishes closing.
            @Override
            public void onDrawerClosed(View drawerView) {

                InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);

            }

            // Every time the drawer opens it resets to the category list, marks itself open and
            // hides the keyboard.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                searchList.setVisibility(View.GONE);
                noResultTxt.setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);
                drawercheck = true;

                InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);


            }
        });

        // Only acts when a message is pending. It clears the badge and shows the stored push text
        // in dialog mode "3"; msgCount is set only when MESSAGE is non-empty, so the dialog takes
        // its message branch.
        notificatioImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (msgCount >= 1) {
                    notificationCountFrame.setVisibility(View.GONE);
                    msgCount = 0;
                    ViewDialog alert = new ViewDialog();
                    alert.showDialog(MainActivity.this, MESSAGE, "3");

                }

            }
        });

        // Profile row in the drawer: adds ProfileImgFragment on top of the current screen under
        // the back-stack name "ProfileFragment", highlights tab 4 and closes the drawer.
        userprofileLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i(TAG, "GET ProfileDetails == >>");
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = ProfileImgFragment.newInstance();
                fragmentTransaction.add(R.id.container_main, fragment, fragment.getTag());

                fragmentTransaction.addToBackStack("ProfileFragment");
                fragmentTransaction.commit();
                selectBottom(4);

                drawer.closeDrawer(navigationView);

            }
        });

        // Profile picture tap does the same as the profile row: it stacks ProfileImgFragment,
        // checks tab 4 and closes the drawer.
        profileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i(TAG, "GET ProfileDetails == >>");
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = ProfileImgFragment.newInstance();
                fragmentTransaction.add(R.id.container_main, fragment, fragment.getTag());

                fragmentTransaction.addToBackStack("ProfileFragment");
                fragmentTransaction.commit();
                selectBottom(4);

                drawer.closeDrawer(navigationView);
            }
        });

        // Set the divider drawn between child rows
        expandableListView.setChildDivider(getResources().getDrawable(R.drawable.select_e_child_divider));

        // ExpandableListView Group expanded listener: collapse all other groups
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                CustomExpandableListAdapter listAdapter = (CustomExpandableListAdapter) expandableListView.getExpandableListAdapter();
                if (listAdapter == null) {
                    return;
                }
                for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                    if (i != groupPosition)
                        expandableListView.collapseGroup(i);
                }
            }
        });

    }

    /**
     * Shows an informational alert without buttons when there is no connected network; nothing
     * else waits on the result.
     */
    private void checkNetwork() {
        if (isNetworkAvailable()) {
            Log.e(TAG, "Internet connection is available =  =  = >");
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            alert.setTitle("Message");
            alert.setMessage("No Internet Connection!!");
            alert.show();
        }
    }

    /**
     * Posts the stored user id and reads the earnings summary. On status true it rebuilds
     * earningListDetails and adds each entry to collectMap and earningTotals by type. If type "0"
     * sums above zero, the cashback line shows the server's cashback_amount, not the local sum.
     * For example, two type "0" entries of 10 and 5 give a total of 15. On status false the line
     * reads zero points. If type "0" is missing or not positive, the text is left unchanged.
     */
    private void callEarningAPI() {
        String userid = SharedPreference.getUserId(this);

        Log.i(TAG, "GET userid==>>>" + userid);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userid);

        CustomRequest customRequest = new CustomRequest();
        customRequest.CustomStringRequest(this, Request.Method.POST, CommonUtitlites.jniGetString("", 21), params, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.i(TAG, "response22==>>" + response);
                try {

                    JSONObject data = new JSONObject(response);
                    if (data.getBoolean("status")) {
                        String cashback_amount = data.getString("cashback_amount");
                        String referal_amount = data.getString("referal_amount");
                        Gson gson = new Gson();
                        JSONArray dealJArray = data.getJSONArray("earining_details");


                        if (!earningListDetails.isEmpty()) {
                            earningListDetails.clear();
                        }
                        for (int i = 0; i < dealJArray.length(); i++) {
                            JSONObject json_deal = dealJArray.getJSONObject(i);
                            MyEarnings.EariningDetail deal = gson.fromJson(json_deal.toString(), MyEarnings.EariningDetail.class);
                            earningListDetails.add(deal);
                            earningType = deal.getEarningType().toString();
                            // d restarts at 0 for each entry, so it holds just this entry's
                            // amount; the running sum per type lives in earningTotals.
                            Double d = Double.valueOf(0);

                            // Known type: the entry joins its list and its amount is added to the
                            // stored total, e.g. 10 already stored plus 5 gives 15. An unknown
                            // type starts a new list and a total equal to this amount.
                            if (collectMap.containsKey(earningType)) {
                                collectMap.get(earningType).add(deal);
                                d = d + Double.parseDouble(deal.getEarningAmount().toString());
                                Integer q = 0 + d.intValue();
                                Log.i(TAG, "GET LONG EARNINGAMT aaa==>>" + q);
                                Double e = earningTotals.get(earningType) + d;
                                earningTotals.put(earningType, e);
                                Log.i(TAG, "A EARNINGAMTS==>>" + String.valueOf(0));

                            } else {
                                ArrayList<MyEarnings.EariningDetail> collectList = new ArrayList<MyEarnings.EariningDetail>();
                                collectList.add(deal);
                                collectMap.put(earningType, collectList);
                                d = d + Double.parseDouble(deal.getEarningAmount().toString());
                                Integer q = 0 + d.intValue();
                                Log.i(TAG, "GET LONG EARNINGAMT bbb==>>" + q);
                                earningTotals.put(earningType, d);
                                Log.i(TAG, "B EARNINGAMTS==>>" + String.valueOf(0));


                            }
                            Log.i(TAG, "get earningAmt==>> " + earningAmt);

                        }
                        System.out.println(TAG + " " + String.valueOf(earningTotals.get("0")) + "  " + String.valueOf(earningTotals.get("1")) + "   " + String.valueOf(earningTotals.get("2")));
                        if ((earningTotals.get("0") != null) && earningTotals.get("0") > 0) {
                            cashBackPointTxt.setText(getResources().getString(R.string.rs) + cashback_amount + " cashback pts");
                        }

                        if (earningTotals.get("1") != null) {
                            Double amt = earningTotals.get("1");
                        }
                        if (dealJArray.equals(null)) {
                            Log.i(TAG, "<<==GET NULL==>>");
                        }

                    } else {
                        cashBackPointTxt.setText(getResources().getString(R.string.rs) + "0" + " cashback pts");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
            }
        });
    }

    /**
     * Fetches the wallet card from the server using the stored user name, password and user id
     * with type "2". On success it walks data.funds.available for amount and currency, and data
     * for number, holder name and dates. It saves them with setCardDetails and shows the amount.
     * On status false with a message it shows the common error dialog. A missing key throws
     * JSONException, which is caught and leaves the screen unchanged.
     */
    private void callWalletAPI() {

        Map<String, String> param = new HashMap<>();
        param.put("type", "2");
        param.put("user_name", SharedPreference.getUserName(MainActivity.this));
        param.put("password", SharedPreference.getPassword(MainActivity.this));
        param.put("user_id", SharedPreference.getUserId(MainActivity.this));

        CustomRequest customRequest = new CustomRequest();
        customRequest.newStringRequest(MainActivity.this, true, CommonUtitlites.jniGetString("", 32), param, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {

                Log.i(TAG, "response==>>" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {

                        JSONObject walletBalanceObj = jsonObject.getJSONObject("data").getJSONObject("funds").getJSONObject("available");
                        String amt = walletBalanceObj.getString("amount");
                        String currency = walletBalanceObj.getString("currency");

                        Log.i(TAG, "GET CURRENCY==>> " + currency);
                        Log.i(TAG, "GET AMT==>> " + amt);

                        String number = jsonObject.getJSONObject("data").getString("number");
                        String holderObj = jsonObject.getJSONObject("data").getJSONObject("holder").getString("name");
                        JSONObject dateObj = jsonObject.getJSONObject("data").getJSONObject("date");

                        String expire = dateObj.getString("expiry");
                        String issued = dateObj.getString("issued");

                        SharedPreference.setCardDetails(MainActivity.this, amt, number, expire, issued, holderObj);
                        walletBalanceTxt.setText(amt);

                    } else if (jsonObject.has("message")) {
                        String msg = jsonObject.getString("message");
                        Log.i(TAG, "GET MESSAGE==>>" + msg);

                        Log.i(TAG, "last char = " + (msg.isEmpty() ? "" : msg.substring(msg.length() - 1)));

                        if (msg.endsWith(".")) {
                            new CommonAlertDialog().showDialog(MainActivity.this, getResources().getString(R.string.common_error_msg));
                        }

                        new CommonAlertDialog().showDialog(MainActivity.this, getResources().getString(R.string.common_error_msg));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
            }
        });


    }

    /**
     * Registered here and unregistered only in onDestroy, so pushes still update the fields and
     * badge while the activity is stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter(PUSH_NOTIFICATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    /**
     * Runs on every return to the screen. The keyboard is hidden before super. A rooted device
     * opens RootDeviceActivity and finishes this one, but finish only schedules that, so the rest
     * of this method still runs. The drawer categories are then rebuilt, the wallet is refreshed
     * if a card is active, and the profile picture is loaded.
     */
    @Override
    protected void onResume() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onResume();
        if (RootUtil.isDeviceRooted()) {
            startActivity(new Intent(this, RootDeviceActivity.class));
            finish();
        }
        checkNetwork();
        callCategoryAPI();
        if (SharedPreference.getCardStatus(MainActivity.this)) {
            callWalletAPI();
        }
        walletAmt = SharedPreference.getWalletAmt(MainActivity.this);
        Log.i(TAG, "WALLETAMT==>> " + walletAmt);

        String imgUrl;
        imgUrl = SharedPreference.getProfileURL(MainActivity.this);
        Log.i(TAG, "getImgUrl==>> " + imgUrl);

        // A stored profile path is appended to the image base address; an empty path leaves the
        // current image.
        if (!imgUrl.isEmpty()) {

            String url = CommonUtitlites.jniGetString("", 2) + imgUrl;
            Log.i(TAG, "getImgUrl==>> " + url);

            imageLoader.displayImage(url, profileImg, options);

        }
    }

    /**
     * Pausing and stopping both cancel the pending disconnect callback.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopDisconnectTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopDisconnectTimer();
    }

    // enables or disables focus on the edit text
    public void setEditTextFocus(EditText editText, boolean isFocused) {
        editText.setCursorVisible(isFocused);
        editText.setFocusable(isFocused);
        editText.setFocusableInTouchMode(isFocused);
        if (isFocused) {
            editText.requestFocus();
        } else {

            InputMethodManager MyKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            MyKeyboard.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }


    // search function for all
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void searchFunc() {

        editSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        editSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setEditTextFocus(editSearch, true);
                return false;
            }
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                setEditTextFocus(editSearch, false);
                return false;
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                expandableListView.setVisibility(View.GONE);
                searchList.setVisibility(View.VISIBLE);

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                expandableListView.setVisibility(View.GONE);
                // The start index i of the change is compared with EditorInfo constants whose
                // values are 3, 0x40000000 and 2. This branch therefore runs only when an edit
                // starts at offset 2 or 3, such as typing the third or fourth character, and then
                // posts a second search next to the one afterTextChanged posts.
                if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_FLAG_NO_ENTER_ACTION || i == EditorInfo.IME_ACTION_GO) {
                    searchList.setVisibility(View.VISIBLE);
                    final String newText = Uri.encode(String.valueOf(charSequence));
                    Log.i(TAG, "GET TYPING STRING onchange =  = >>" + newText);

                    handler.postDelayed(new Runnable() {
                        public void run() {

                            searchTask(newText);
                        }
                    }, 200);
                }


            }

            @Override
            public void afterTextChanged(final Editable editable) {
                expandableListView.setVisibility(View.GONE);
                searchList.setVisibility(View.VISIBLE);
                // The whole field is lowercased and URI-encoded before searching, so "Red Shoe" is
                // sent as "red%20shoe".
                final String newText = Uri.encode(editSearch.getText().toString().toLowerCase(Locale.getDefault()));
                Log.i(TAG, "GET TYPING STRING after =  = >>" + newText);

                handler.postDelayed(new Runnable() {
                    public void run() {

                        searchTask(newText);
                    }
                }, 200);
            }

        });

        // Search icon: searches right away with the field's text encoded but not lowercased, and
        // shows the suggestion list.
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String newText = Uri.encode(editSearch.getText().toString());
                searchTask(newText);
                expandableListView.setVisibility(View.GONE);
                searchList.setVisibility(View.VISIBLE);

            }
        });


        // List-level item clicks only log; opening a product is done by each row's own click
        // listener in SearchAdapter.
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Log.i(TAG, "GET LIST POSITION =  = >>" + i);
            }
        });
    }

    // list search function for all
    public void searchTask(String searcData) {
        if (searcData.trim().isEmpty()) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("s", searcData);

        CustomRequest customRequest = new CustomRequest();
        customRequest.CustomSearchStringRequest(this, Request.Method.POST, CommonUtitlites.jniGetString("", 10) + "s=" + searcData, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // SearchAdapter wraps this same list, so it is cleared and refilled in place. The
                // adapter's count only follows it when notifyDataSetChanged runs.
                psuggestArrayList.clear();
                Log.e(TAG, response);
                try {


                    JSONObject data = new JSONObject(response);

                    if (data.getBoolean("status")) {
                        Gson gson = new Gson();
                        JSONArray dealJArray = data.getJSONArray("product_details");

                        for (int i = 0; i < dealJArray.length(); i++) {
                            JSONObject json_deal = dealJArray.getJSONObject(i);
                            SearchSuggestion.ProductDetail suggestion = gson.fromJson(json_deal.toString(), SearchSuggestion.ProductDetail.class);
                            Log.i(TAG, "get search data from API =  = >>" + suggestion.getTitle().toString());
                            psuggestArrayList.add(suggestion);

                        }
                        noResultTxt.setVisibility(View.GONE);

                        // Posting to a main-thread handler runs the adapter swap after the current
                        // callback returns. Once setcheck is true, the previous adapter is
                        // notified before a new one replaces it; the new one is notified straight
                        // away because its count starts at zero.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (setcheck) {
                                        searchAdapter.notifyDataSetChanged();
                                    }

                                    setcheck = true;
                                    searchAdapter = new SearchAdapter(getApplicationContext(), psuggestArrayList);
                                    searchList.setAdapter(searchAdapter);
                                    searchAdapter.notifyDataSetChanged();
                                    searchList.setTextFilterEnabled(true);
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                            }
                        });


                    } else {
                        psuggestArrayList.clear();
                        searchList.setVisibility(View.GONE);
                        noResultTxt.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
            }
        });


    }

    //selection
    private void bottomcheck(Boolean bool, Boolean bool2, Boolean bool3, Boolean bool4, Boolean bool5) {
        bottomNavigationView.getMenu().getItem(0).setEnabled(bool);
        bottomNavigationView.getMenu().getItem(1).setEnabled(bool2);
        bottomNavigationView.getMenu().getItem(2).setEnabled(bool3);
        bottomNavigationView.getMenu().getItem(3).setEnabled(bool4);
        bottomNavigationView.getMenu().getItem(4).setEnabled(bool5);
    }

    // Bottom Navigation onClick
    private void bottomNavigate() {

        homePageFragment = HomePageFragment.newInstance();
        productsFragment = ProductsFragment.newInstance();
        cashBackFragment = OfferFragment.newInstance();
        topStoresFragment = TopStoresFragment.newInstance();
        profileFragment = ProfileFragment.newInstance();


        sHomepageFragment = HomePageFragment.class.getName();
        sProductFragment = ProductsFragment.class.getName();
        sCashbackFragment = OfferFragment.class.getName();
        sTopstoreFragment = TopStoresFragment.class.getName();
        sProfileFragment = ProfileFragment.class.getName();

        bottomNavigationView = (BottomNavigationViewEx) findViewById(R.id.bottom_navigation);
        bottomNavigationView.enableAnimation(false);
        bottomNavigationView.enableShiftingMode(false);
        bottomNavigationView.enableItemShiftingMode(false);
        bottomNavigationView.setTextSize(11);


        Boolean a = bottomNavigationView.getMenu().getItem(0).isChecked();
        Log.i(TAG, "Bofore checking =  = >> " + a);

        bottomNavigationView.setOnNavigationItemSelectedListener
                (new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                        switch (item.getItemId()) {

                            // Home tab: disables item 0 and stacks a new HomePageFragment under
                            // the home class name.
                            case R.id.home_menu:
                               Log.i(TAG,"GET CHECKVALUE =  = >>" +SharedPreference.getCheck(getApplicationContext()));

                                bottomcheck(false, true, true, true, true);
                                fragment = HomePageFragment.newInstance("homeFragment","HomepageFragment");

                                backStackTag = sHomepageFragment;

                                break;


                            case R.id.product_menu:

                                bottomcheck(true, false, true, true, true);
                                fragment = ProductsFragment.newInstance("", "", "");

                                backStackTag = sProductFragment;

                                break;

                            case R.id.cashback_menu:

                                bottomcheck(true, true, false, true, true);
                                fragment = new OfferFragment();
                                backStackTag = sCashbackFragment;

                                break;

                            case R.id.topstores_menu:
                                try {
                                    bottomcheck(true, true, true, false, true);
                                    fragment = new TopStoresFragment(getApplicationContext(), "TopStores");
                                    backStackTag = sTopstoreFragment;


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;

                            // Signed-in users, with choice "YES", get the profile screen. Others
                            // see a prompt: Yes opens GetStartActivity and finishes this screen,
                            // No runs the back path. Returning false keeps the profile tab from
                            // being marked selected.
                            case R.id.profile_menu:
                                try {
                                    if (SharedPreference.getChoice(getApplicationContext()).equals("YES")) {
                                        bottomcheck(true, true, true, true, false);

                                        fragment = new ProfileFragment(getApplicationContext(), "My Account");

                                        backStackTag = sProfileFragment;
                                    } else {

                                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                                        alert.setTitle("Message");
                                        alert.setMessage("Please Sign In or Sign Up");
                                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {


                                                Intent intent = new Intent(MainActivity.this, GetStartActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("DUMMY", "DUMMY");
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();

                                            }
                                        });
                                        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                onBackPressed();

                                            }
                                        });
                                        alert.show();
                                        return false;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                        }
                        // Returning true lets the tab bar mark the tapped item selected.
                        replaceFragment(fragment,backStackTag);
                        return true;

                    }
                });
    }

    /**
     * Uses add rather than replace, so earlier screens stay attached beneath the new one. Each
     * call pushes one back-stack entry with the given name, and backnavigate relies on that
     * stacking when it picks which tab to highlight.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(R.id.container_main, fragment).addToBackStack(tag).commit();


    }

    // Expandable menu category
    private void callCategoryAPI() {
        HashMap<String, String> params = new HashMap<String, String>();

        CustomRequest customRequest = new CustomRequest();
        customRequest.CustomStringRequest(this, Request.Method.POST, CommonUtitlites.jniGetString("", 19), new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(final String response) {
                try {
                    if (!listTitle.isEmpty()) {
                        listTitle.clear();
                    }

                    Log.i(TAG, "response =  = >>" + response);

                    JSONObject data = new JSONObject(response);
                    if (data.getBoolean("status")) {
                        String message = data.getString("message");
                        Log.i(TAG, "GET MESSAGE =  = >>" + message);

                        Gson gson = new Gson();
                        menuJArray = data.getJSONArray("menu");

                        for (int i = 0; i < menuJArray.length(); i++) {

                            Categories.Menu menu = gson.fromJson(menuJArray.get(i).toString(), Categories.Menu.class);

                            JSONObject category = new JSONObject();
                            category.put("group_id", menu.getGroupId());

                            String groupCategory = menu.getGroupId().toString();
                            Log.i(TAG, "GET GroupCategory =  = >> " + groupCategory);

                            // A menu with an empty group id is skipped. If a sub_category key is
                            // missing at either level, get throws JSONException. The catch below
                            // then leaves the previous adapter in place, but this method has
                            // already cleared and partly refilled the shared listTitle it shows.
                            if (!groupCategory.isEmpty()) {

                                JSONArray subCatgory_level_2 = (JSONArray) menuJArray.getJSONObject(i).get("sub_category");
                                for (int j = 0; j < subCatgory_level_2.length(); j++) {
                                    JSONObject jsonObject = new JSONObject();

                                    if (!menu.getSubCategory().get(j).getProductName().isEmpty()) {
                                        jsonObject.put("id", menu.getSubCategory().get(j).getId());

                                        JSONArray subCatgory_level_3 = (JSONArray) menuJArray.getJSONObject(i).getJSONArray("sub_category").getJSONObject(j).get("sub_category");

                                        for (int k = 0; k < subCatgory_level_3.length(); k++) {
                                            JSONObject jsonObject_3 = new JSONObject();
                                            jsonObject_3.put("id", menu.getSubCategory().get(j).getSubCategory().get(k).getId());
                                        }

                                    }

                                }
                                listTitle.add(menu);
                            }
                        }
                        ArrayList<Categories.Menu> listAddTemp = new ArrayList<>();
                        Log.i(TAG, "GET CHOICEDATA =  =  = >>" + SharedPreference.getChoice(getApplicationContext()));

                        // The wallet entries appear only when the stored wallet status is true;
                        // Setting and Sign Out are always last.
                        if (SharedPreference.getWalletStatus(MainActivity.this)) {


                            listAddTemp.add(new Categories.Menu("53", "My Wallet"));
                            listAddTemp.add(new Categories.Menu("50", "Wallet History"));
                            listAddTemp.add(new Categories.Menu("51", "Setting"));
                            listAddTemp.add(new Categories.Menu("52", "Sign Out"));
                            listTitle.addAll(listAddTemp);
                        } else {

                            listAddTemp.add(new Categories.Menu("51", "Setting"));
                            listAddTemp.add(new Categories.Menu("52", "Sign Out"));

                            listTitle.addAll(listAddTemp);
                        }


                        // A new adapter is built each time over the shared listTitle. Group and
                        // child indicators are removed because getGroupView draws its own plus and
                        // minus icon.
                        CustomExpandableListAdapter expandableListAdapter = new CustomExpandableListAdapter(MainActivity.this, listTitle);
                        expandableListView.setAdapter(expandableListAdapter);


                        // Hide the default group and child indicators
                        expandableListView.setGroupIndicator(null);
                        expandableListView.setChildIndicator(null);
                        expandableListView.setChildDivider(getResources().getDrawable(R.drawable.select_e_child_divider));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                Log.i("getdddd responses ==>> ", "error");
            }
        });

    }

    /**
     * A press with the drawer open both closes it and continues into backnavigate; the close does
     * not consume the press.
     */
    @Override
    public void onBackPressed() {
         /*
         * if navigation drawal open
         * */
        if (drawer.isDrawerOpen(navigationView)) {
            drawercheck = false;
            drawer.closeDrawer(navigationView);
        }

        /*
         * on back pressed
         * */
        backnavigate();
    }

    /**
     * Decides what one back press does, in priority order. A product filter open in
     * ProductsFragment goes to filterBack, and a product child page goes to prev(). Otherwise the
     * top back-stack entry is popped and the tab bar is synced to the screen underneath. When
     * nothing is stacked, a second press within 1500 ms exits.
     */
    private void backnavigate() {
        /*
         * product filter , product detail(childe)
         * */

        if (ProductsFragment.proFilter) {
            // If the container does not hold a ProductsFragment, the cast throws
            // ClassCastException. It is printed, and the next check runs instead of returning.
            try {
                ((ProductsFragment) getSupportFragmentManager().findFragmentById(R.id.container_main)).filterBack();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /*
         * product child page
         * */

        if (ProductsFragment.isBack) {
            try {
                ((ProductsFragment) getSupportFragmentManager().findFragmentById(R.id.container_main)).prev();
                backicon.setVisibility(View.GONE);
                humbericon.setVisibility(View.VISIBLE);
                humbericon.setEnabled(true);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /*
         * back tab select
         * */
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

                Log.e(TAG, "Popupback =  =  = >>");

                // The count is read before the pop, and popBackStack runs later, so getFragments
                // below still lists the screen being removed. When each entry added one fragment
                // above the initial home, index i-1 is the one revealed. Example: [Home, Products,
                // Offer] with count 2 pops Offer and picks index 1, Products, so tab 1 is
                // selected.
                int i = getSupportFragmentManager().getBackStackEntryCount();

                getSupportFragmentManager().popBackStack();
                Log.i(TAG, "get I value =  =  = >>" + i);

                List<Fragment> visibleFragment = getSupportFragmentManager().getFragments();

                try {
                    Log.e(TAG, "GET FFSIZE =  = >>" + visibleFragment.size() + " visibleFragment =  = >> ");

                    // With one fragment or fewer, the home tab is highlighted. Any out-of-range
                    // index in the branch above is caught below.
                    if (visibleFragment.size() > 1) {
                        Fragment fragment = visibleFragment.get(i - 1);

                        // Detaching and attaching the same fragment in one transaction rebuilds
                        // its view so it shows fresh content. The tab bar is then set so the
                        // matching tab is disabled and checked.
                        if (fragment instanceof ProductsFragment) {
                            Log.i(TAG, "GET BACK =  = >> PRODUCT");
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.detach(fragment);
                            ft.attach(fragment);
                            ft.commit();
                            bottomcheck(true, false, true, true, true);
                            selectBottom(1);
                        } else if (fragment instanceof HomePageFragment) {
                            Log.i(TAG, "GET BACK =  = >> HOME");
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.detach(fragment);
                            ft.attach(fragment);
                            ft.commit();
                            bottomcheck(false, true, true, true, true);
                            selectBottom(0);
                        } else if (fragment instanceof OfferFragment) {
                            Log.i(TAG, "GET BACK =  = >> Offer");
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.detach(fragment);
                            ft.attach(fragment);
                            ft.commit();
                            bottomcheck(true, true, false, true, true);
                            selectBottom(2);
                        } else if (fragment instanceof TopStoresFragment) {
                            Log.i(TAG, "GET BACK =  = >> TOPSTORE");
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.detach(fragment);
                            ft.attach(fragment);
                            ft.commit();
                            bottomcheck(true, true, true, false, true);
                            selectBottom(3);
                        } else if (fragment instanceof ProfileFragment) {

                            Log.i(TAG, "GET BACK =  = >> PROFILE");
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.detach(fragment);
                            ft.attach(fragment);
                            ft.commit();
                            bottomcheck(true, true, true, true, false);
                            selectBottom(4);
                        }
                    } else {
                        selectBottom(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {


                // The first press with an empty back stack only shows a toast and sets the flag,
                // which resets after 1500 ms. Presses at 0 s and 1 s exit; presses at 0 s and 2 s
                // show the toast again.
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Click BACK again to exit", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 1500);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set by the first back press on an empty back stack and cleared 1500 ms later by the posted
     * runnable.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    // select bottom item to open a fragment
    public void selectBottom(int position) {
        if (prevMenuItem != null) {
            prevMenuItem.setChecked(false);
        } else {
            bottomNavigationView.getMenu().getItem(0).setChecked(false);
        }
        Log.i("page", "onPageSelected: " + 1);

        bottomNavigationView.getMenu().getItem(position).setChecked(true);
        prevMenuItem = bottomNavigationView.getMenu().getItem(position);

    }

    /**
     * Views of one search suggestion row, cached on the row through setTag.
     */
    class SViewHolder {
        TextView itemName;
        LinearLayout searchLinear;
    }

    /**
     * Views of one drawer group row, refetched on every bind by getGroupView.
     */
    public class ViewHolder {

        LinearLayout expandHeadRLayout;
        ImageView expandImg;
        CustomTextViewExpand expandHeadTxt, amountTxt;
        FrameLayout amountFrame;

    }

    /**
     * Views of one drawer child row, refetched on every bind by getChildView.
     */
    public class ChildViewHolder {

        TextView expandChildTxt;
        RelativeLayout expandChildRLayout;
        View viewChild;
    }

    // Adapter for Expandable fragment
    public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

        private ArrayList<Categories.Menu> listTitle = new ArrayList<>();
        private ArrayList<Categories.SubCategory> subCategoryArrayList = new ArrayList<>();
        private Context context;

        public CustomExpandableListAdapter(Context context, ArrayList<Categories.Menu> listTitle) {
            this.context = context;

            this.listTitle = listTitle;
        }


        @Override
        public Object getChild(int listPosition, int expandedListPosition) {
            // Refreshes the scratch list for this group before indexing into it; getChildView
            // relies on this call to point the list at the right group.
            subCategoryArrayList = (ArrayList<Categories.SubCategory>) listTitle.get(listPosition).getSubCategory();

            return subCategoryArrayList.get(expandedListPosition);
        }

        @Override
        public long getChildId(int listPosition, int expandedListPosition) {

            // Child and group ids are positions, and hasStableIds reports them as stable.
            return expandedListPosition;
        }

        @Override
        public View getChildView(final int listPosition, final int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final Categories.Menu listTitles = ((Categories.Menu) getGroup(listPosition));
            final Categories.SubCategory expandedListText = (Categories.SubCategory) getChild(listPosition, expandedListPosition);

            String category = listTitles.getGroupCategory().toString();
            // Copies the id and name of every child in this group; getChild just set the scratch
            // list, so the copies are this group's children. The click listener uses the copy to
            // tell ProductsFragment about all siblings.
            List<Categories.SubCategory> subcategory = new ArrayList<>();

            if (!subcategory.isEmpty()) {
                subcategory.clear();
            }
            for (Categories.SubCategory Subcategory : subCategoryArrayList) {
                Categories.SubCategory format = new Categories.SubCategory(Subcategory.getId(), Subcategory.getProductName());
                subcategory.add(format);

            }
            // A new holder is stored only on a freshly inflated row. Recycled rows reuse the
            // stored holder, and the views are looked up again on every bind.
            ChildViewHolder holder = new ChildViewHolder();

            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.expandablelist_child, null);
                convertView.setTag(holder);
            }

            holder = (ChildViewHolder) convertView.getTag();
            holder.expandChildRLayout = convertView.findViewById(R.id.child_rlayout);
            holder.expandChildTxt = convertView.findViewById(R.id.expandedListItem);
            holder.viewChild = convertView.findViewById(R.id.view_child);

            holder.expandChildTxt.setText(expandedListText.getProductName().toString());
            final List<Categories.SubCategory> finalSubcategory = subcategory;
            // Child tap: closes the drawer and builds a name-to-id map string of all siblings. For
            // ("Phones","12") and ("Tablets","15") the builder holds "Phones":"12","Tablets":"15",
            // with a trailing comma that is stripped, wrapped as {"Phones":"12","Tablets":"15"}.
            // ProductsFragment then opens with the tapped child's id and that map, stacked under
            // "ProductFragment", and tab 1 is checked.
            holder.expandChildRLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final int index = expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(listPosition, expandedListPosition));
                    drawer.closeDrawer(navigationView);


                    System.out.println("subarraysize =  = >>>" + finalSubcategory.size());
                    String gje = new Gson().toJson(finalSubcategory);
                    System.out.println("getName111 =  = >> " + gje);
                    StringBuilder builder = new StringBuilder();

                    for (Categories.SubCategory Products : finalSubcategory) {

                        builder.append("\"" + Products.getProductName().toString() + "\"" + ":" + "\"" + Products.getId().toString() + "\"" + ",");
                        System.out.println("getId1 =  = >> " + Products.getId());
                        System.out.println("getName1 =  = >> " + Products.getProductName());

                    }
                    String products = builder.toString();

                    // A group with no children yields an empty builder, so products becomes "{}".
                    if (products.length() > 0)
                        products = products.substring(0, products.length() - 1);
                    products = "{" + products + "}";
                    Log.i(TAG, "GET FORMBulider =  =  = >>" + products);

                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    Fragment fragment = ProductsFragment.newInstance(expandedListText.getId(), products, "");
                    fragmentTransaction.add(R.id.container_main, fragment, fragment.getTag());

                    fragmentTransaction.addToBackStack("ProductFragment");
                    fragmentTransaction.commit();
                    selectBottom(1);

                }
            });


            return convertView;
        }

        @Override
        public int getChildrenCount(int listPosition) {
            // Also repoints the scratch list at this group, as getChild does.
            subCategoryArrayList = (ArrayList<Categories.SubCategory>) listTitle.get(listPosition).getSubCategory();
            return subCategoryArrayList.size();
        }

        @Override
        public Object getGroup(int listPosition) {
            return listTitle.get(listPosition);
        }

        @Override
        public long getGroupId(int listPosition) {
            return listPosition;
        }

        @Override
        public int getGroupCount() {
            return listTitle.size();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Binds a group row. The icon is minus when expanded and plus when collapsed, and is
         * hidden when the group has no children. For "My Wallet" the amount text is set from
         * walletAmt, but the amount frame is GONE in both branches, so no amount shows on any row.
         */
        @Override
        public View getGroupView(final int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final Categories.Menu listTitles = ((Categories.Menu) getGroup(listPosition));

            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.expandablelist_head, null);
                convertView.setTag(holder);

            }

            holder = (ViewHolder) convertView.getTag();


            holder.expandHeadRLayout = (LinearLayout) convertView.findViewById(R.id.expand_head_relative);
            holder.expandHeadTxt = convertView.findViewById(R.id.listTitle);
            holder.amountTxt = convertView.findViewById(R.id.amt_txt);
            holder.amountFrame = convertView.findViewById(R.id.amt_frame);
            holder.expandImg = (ImageView) convertView.findViewById(R.id.expand_img);
            int imageResourceId = isExpanded ? R.drawable.minus : R.drawable.plus;

            holder.expandImg.setImageResource(imageResourceId);
            holder.expandHeadTxt.setTypeface(null, Typeface.NORMAL);

            holder.expandHeadTxt.setText(listTitles.getGroupCategory().toString());

            if (getChildrenCount(listPosition) == 0) {
                holder.expandImg.setVisibility(View.GONE);
            } else {
                holder.expandImg.setVisibility(View.VISIBLE);
            }
            if (listTitles.getGroupCategory().equals("My Wallet")) {
                Log.i(TAG, "WAIT API COMMING SOON");
                holder.amountFrame.setVisibility(View.GONE);
                if (!walletAmt.isEmpty()) {
                    holder.amountTxt.setText("Rs." + walletAmt);
                }
            } else {
                holder.amountFrame.setVisibility(View.GONE);
            }

            // Group tap, dispatched on the title. Sign Out resets the stored session and opens
            // GetStartActivity, as Sign In does. Setting and Account Details stack ProfileFragment
            // and check tab 4, and Recharge MOLS Card stacks its fragment. The three wallet
            // entries replace the container's content. Any other title opens products when it has
            // no children, otherwise it toggles expansion, which the expand listener turns into an
            // accordion.
            holder.expandHeadRLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (listTitles.getGroupCategory().equals("Sign Out")) {
                        Log.i(TAG, " GET GROUPPOSITION =  = >>" + listPosition);

                        Log.i(TAG, "GET Signout =  = >>");

                        // Clears every stored session value before leaving, so the next launch
                        // starts signed out with a zero wallet and no profile picture.
                        SharedPreference.setLoggedIn(MainActivity.this, false, "NO");
                        SharedPreference.setWalletStatus(MainActivity.this, false);
                        SharedPreference.setCardStatus(MainActivity.this, false);
                        SharedPreference.setWalletAmt(MainActivity.this, "0");
                        SharedPreference.setAccessStatus(MainActivity.this, "false");
                        SharedPreference.setPinStatus(MainActivity.this, false);
                        SharedPreference.setProfileURL(MainActivity.this, "");
                        SharedPreference.setLogindetails(MainActivity.this, "", "", "", "", "", "", "");
                        drawer.closeDrawer(navigationView);

                        Intent intent = new Intent(MainActivity.this, GetStartActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("DUMMY", "DUMMY");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();

                    } else if (listTitles.getGroupCategory().equals("Sign In")) {
                        Log.i(TAG, " GET GROUPPOSITION =  = >>" + listPosition);
                        Log.i(TAG, "get listgroupname =  = >>" + listTitles.getGroupCategory());

                        drawer.closeDrawer(navigationView);

                        Intent intent = new Intent(MainActivity.this, GetStartActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("DUMMY", "DUMMY");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else if (listTitles.getGroupCategory().equals("Setting")) {
                        Log.i(TAG, "GET Setting =  = >>");

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Fragment fragment = ProfileFragment.newInstance("HELLO ", "WORLD");
                        fragmentTransaction.add(R.id.container_main, fragment, fragment.getTag());

                        fragmentTransaction.addToBackStack("ProfileFragment");
                        fragmentTransaction.commit();
                        selectBottom(4);

                        drawer.closeDrawer(navigationView);

                    } else if (listTitles.getGroupCategory().equals("Account Details")) {
                        Log.i(TAG, "GET Account Details =  = >>");

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Fragment fragment = ProfileFragment.newInstance("HELLO", "WORLD");
                        fragmentTransaction.add(R.id.container_main, fragment, fragment.getTag());

                        fragmentTransaction.addToBackStack("ProfileFragment");
                        fragmentTransaction.commit();
                        selectBottom(4);

                        drawer.closeDrawer(navigationView);

                    } else if (listTitles.getGroupCategory().equals("Recharge MOLS Card")) {
                        Log.i(TAG, "<< =  = Recharge MOLS card =  = >>");

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Fragment fragment = RechargeMOLSFragment.newInstance("", "");
                        fragmentTransaction.add(R.id.container_main, fragment, fragment.getTag());
                        backStackTag = "RechargeMOLSFragment";
                        fragmentTransaction.addToBackStack(backStackTag);
                        fragmentTransaction.commit();

                        drawer.closeDrawer(navigationView);

                    } else if (listTitles.getGroupCategory().equals("My Wallet")) {

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Fragment fragment = MyWalletFragment.newInstance("", "");
                        fragmentTransaction.replace(R.id.container_main, fragment, fragment.getTag());
                        backStackTag = "MyWalletFragment";

                        fragmentTransaction.addToBackStack(backStackTag);
                        fragmentTransaction.commit();
                        drawer.closeDrawer(navigationView);

                    } else if (listTitles.getGroupCategory().equals("Manage Bank Accounts")) {

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Fragment fragment = ManageBAccountFragment.newInstance();
                        fragmentTransaction.replace(R.id.container_main, fragment, fragment.getTag());
                        backStackTag = "ManageBAccountFragment";

                        fragmentTransaction.addToBackStack(backStackTag);
                        fragmentTransaction.commit();
                        drawer.closeDrawer(navigationView);

                    } else if (listTitles.getGroupCategory().equals("Wallet History")) {

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Fragment fragment = WalletHistoryFragment.newInstance();
                        fragmentTransaction.replace(R.id.container_main, fragment, fragment.getTag());
                        backStackTag = "Wallet History";

                        fragmentTransaction.addToBackStack(backStackTag);
                        fragmentTransaction.commit();
                        drawer.closeDrawer(navigationView);

                    } else {
                        if (getChildrenCount(listPosition) == 0) {

                            String group = listTitles.getGroupCategory().toString();
                            String groupId = listTitles.getGroupId().toString();
                            Log.i(TAG, "GET GROUPNAME =  = >> " + group + " get GroupId =  = >> " + groupId);
                            // A childless group sends a one-entry map, e.g. group "Offers" with id
                            // "7" gives {"Offers":"7"}, and its own id as the category.
                            String products = "{\"" + group + "\":\"" + groupId + "\"}";
                            Log.i(TAG, "GET FORMBulider =  =  = >>" + products);

                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            Fragment fragment = ProductsFragment.newInstance(groupId, products, "");
                            fragmentTransaction.add(R.id.container_main, fragment, fragment.getTag());

                            fragmentTransaction.addToBackStack("ProductFragment");
                            fragmentTransaction.commit();
                            selectBottom(1);
                            drawer.closeDrawer(navigationView);

                        } else {
                            if (expandableListView.isGroupExpanded(listPosition)) {
                                expandableListView.collapseGroup(listPosition);
                            } else {
                                expandableListView.expandGroup(listPosition);
                            }
                        }
                    }

                }
            });


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int listPosition, int expandedListPosition) {
            // Every child row is selectable; taps are handled by the row's own click listener.
            return true;
        }

    }

    // search list Adapter for search function
    public class SearchAdapter extends BaseAdapter {

        List<SearchSuggestion.ProductDetail> searchArray = new ArrayList<>();
        public Context context;
        LayoutInflater inflater;
        private int size = 0;

        public SearchAdapter(Context context, List<SearchSuggestion.ProductDetail> searchData) {
            this.context = context;
            this.searchArray = searchData;
            this.inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Caching the size here keeps getCount steady while searchTask clears and refills the
         * shared list between notifications.
         */
        @Override
        public void notifyDataSetChanged() {
            size = searchArray.size();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return size;   //returns total item in the list
        }

        @Override
        public Object getItem(int position) {
            return searchArray.get(position);  //returns list item at the specified position
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            SViewHolder s_holder;
            // customising view
            if (convertView == null) {
                // this is a new view we inflate the new layout
                s_holder = new SViewHolder();
                convertView = this.inflater.inflate(R.layout.list_search_item, null);
                s_holder.searchLinear = (LinearLayout) convertView.findViewById(R.id.linear_search);
                s_holder.itemName = (TextView) convertView.findViewById(R.id.textsearch_item);
                convertView.setTag(s_holder);
            } else {
                // this is a recycled view, to recycle

                s_holder = (SViewHolder) convertView.getTag();
            }

            // Row data comes from psuggestArrayList, the same list as searchArray. The variable
            // title holds getProductId(), and a tap opens ProductsFragment with an empty first
            // argument, that id and the product title, stacked under "ProductFragment", with tab 1
            // checked.
            if (psuggestArrayList.size() > 0) {
                s_holder.itemName.setText(psuggestArrayList.get(position).getTitle());

                final String jsonData1 = psuggestArrayList.get(position).getTitle().toString();
                final String title = psuggestArrayList.get(position).getProductId();

                s_holder.searchLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String products = "" + jsonData1;
                        Log.i(TAG, "GET FORMBulider =  =  = >>" + products);

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Fragment fragment = ProductsFragment.newInstance("", title, products);
                        fragmentTransaction.add(R.id.container_main, fragment, fragment.getTag());

                        fragmentTransaction.addToBackStack("ProductFragment");
                        fragmentTransaction.commit();
                        selectBottom(1);
                        drawer.closeDrawer(navigationView);

                    }
                });
            }
            return convertView;
        }


    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds the small wallet and notification dialog. A non-empty msg shows that text, for the
     * push message mode "3". Otherwise check "1" shows the document-validation text and check "2"
     * shows the activate-wallet text with a Proceed label. The dialog is kept in the activity's
     * dialog field so Proceed can close it.
     */
    public class ViewDialog {

        // code to activate wallet for pop up

        public void showDialog(Activity activity, String msg, String check) {


            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View myview = layoutInflater.inflate(R.layout.dfragment_activate_wallet, null);

            TextView contentTxt = myview.findViewById(R.id.content_txt);
            TextView proceedTxt = myview.findViewById(R.id.proceed_txt);

            if (!msg.isEmpty()) {
                contentTxt.setText(msg);
            } else {
                if (check.equals("1")) {
                    contentTxt.setText(getResources().getString(R.string.document_validate_time));
                } else if (check.equals("2")) {
                    contentTxt.setText(getResources().getString(R.string.activate_wallet));
                    proceedTxt.setText("Proceed");

                }
            }


            proceedTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // check for message

                    if (!msg.isEmpty()) {

                        if (walletStatus.equals("true")) {
                            aadharLinear.setVisibility(View.GONE);
                            walletBalanceLinear.setVisibility(View.VISIBLE);

                            SharedPreference.setAadharStatus(MainActivity.this, "1");
                            SharedPreference.setWalletStatus(MainActivity.this, true);
                        }
                    } else {
                        // Mode "1" only dismisses; mode "2" stacks AadharVerificationFragment
                        // through replaceFragment, which adds it with a back-stack entry.
                        if (check.equals("1")) {

                        } else if (check.equals("2")) {

                            fragment = AadharVerificationFragment.newInstance();
                            replaceFragment(fragment, "AadharVerificationFragment");
                        }
                    }
                    // Dismisses through the activity field, which is assigned below before the
                    // dialog is shown, so it refers to the most recently created dialog.
                    dialog.dismiss();
                }
            });

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            alertDialogBuilder.setView(myview);


            dialog = alertDialogBuilder.create();
            dialog.show();
        }


    }
}

/*
 * Runs the home screen: a WebView shows a bundled HTML page of service tiles and turns the page's
 * JavaScript calls into native screens, dialogs or browser launches. onCreateView builds the view
 * tree and stores the host activity. onResume runs on every return to this screen and depends on
 * those fields: it sets up MainActivity's toolbar and bottom bar, refreshes the wallet balance,
 * configures and reloads the WebView, and attaches the native tile click listeners. The page calls
 * products(...) on the "Android" bridge object; each call is posted to the UI thread and routed by
 * openTile. The host activity, the last routed url and the open dialog are shared through fields.
 */
package solderio.com.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import solderio.com.R;
import solderio.com.activities.LauchActivity;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.datacard.DataCardFragment;
import solderio.com.datacard.GasFragment;
import solderio.com.datacard.LandlineFragment;
import solderio.com.dth.DthFragment;
import solderio.com.eb.EBFragment;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.CustomWebView;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;
import solderio.com.login.GetStartActivity;
import solderio.com.molsshopping.MolsShoppingFragment;
import solderio.com.products.ProductsFragment;
import solderio.com.recharge.RechargeFragment;
import solderio.com.ticketbooking.TicktetBookActivity;
import solderio.com.wallet.ActivateWalletDFragment;
import solderio.com.wallet.AddFundsFragment;
import solderio.com.wallet.MyWalletFragment;
import solderio.com.wallet.SendMoneyFragment;
import solderio.com.wallet.WalletHistoryFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every lifecycle and click path casts the host activity to MainActivity and reaches into its
 * public views, so this fragment must be hosted by MainActivity or those casts throw
 * ClassCastException.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {
    /**
     * Built from the runtime class name, so a subclass would log under its own name rather than
     * this one.
     */
    String TAG = getClass().getName();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Assigned in onResume from the host activity; the tile handlers fetch the fragment manager
     * themselves each time rather than reading this field.
     */
    private FragmentManager fragmentManager;
    /**
     * Remembers the bottom navigation item that selectBottom last checked, so the next call can
     * uncheck it first.
     */
    public MenuItem prevMenuItem;
    private Fragment fragment = null;
    /**
     * Captured in onCreateView; onActivityCreated and onResume run after it in the lifecycle, so
     * they can use it without a null check.
     */
    Activity thisActivity;
    public LinearLayout movieLinear, bookTicketLinear, electronicLinear, fashionLinear, moreLinear;
    public CustomWebView homeWebView;
    int i = 0;
    /**
     * The last free-form address routed by openTile; the dialog button listeners and the posted
     * Runnable read it later, which is why it is a field and not only a parameter.
     */
    String url = "";
    public Boolean check = true, check1 = true;
    /**
     * Holds the dialog that ViewDialog last built, so the click listener inside that dialog can
     * dismiss it.
     */
    AlertDialog dialog;
    public ImageView launchsoomImg2, launchsoonImg, launchsoonImg1;
    public LinearLayout horizontalLinear;
    String getName;
    LinearLayout linearGroup;
    NestedScrollView nestedScrollView;
    Context context;
    /**
     * mview is the root view inflated in onCreateView, kept so that onResume can look up the
     * WebView again on each resume.
     */
    View viewbalance, mview;
    public HomePageFragment() {
        // Required empty public constructor
    }

    public static HomePageFragment newInstance() {
        HomePageFragment fragment = new HomePageFragment();
        return fragment;
    }

    /**
     * Puts the two strings into the arguments bundle under ARG_PARAM1 and ARG_PARAM2; no code in
     * this class reads those arguments back.
     */
    public static HomePageFragment newInstance(String param1, String param2) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The toolbar setup below runs once when the host activity is created; onResume repeats
        // most of it, because other screens change the same views while this fragment is in the
        // back stack.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) thisActivity).homeImg.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).filterImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).toolbarTxt.setVisibility(View.GONE);
        ((MainActivity) thisActivity).humbericon.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).backicon.setVisibility(View.GONE);
        ((MainActivity) thisActivity).toolbarTxt.setTypeface(null, Typeface.NORMAL);
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.VISIBLE);

        // The saved wallet status picks one of two banners: an active wallet shows the balance row
        // and hides the aadhar row, and an inactive wallet does the reverse.
        Boolean walletStatus = SharedPreference.getWalletStatus(thisActivity);
        Log.i(TAG, "WALLETSTATUS==> " + walletStatus);
        if (walletStatus) {
            ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.VISIBLE);
            ((MainActivity) thisActivity).aadharLinear.setVisibility(View.GONE);
        } else {
            ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
            ((MainActivity) thisActivity).aadharLinear.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Called on the first show and again whenever the user comes back from a screen pushed
        // over this one, so each step below runs on every resume, including the page reload and
        // the listener setup.
        super.onResume();
        ((MainActivity) thisActivity).homeImg.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).filterImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).headLinear.setVisibility(View.GONE);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.GONE);
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.VISIBLE);

        Boolean walletStatus = SharedPreference.getWalletStatus(thisActivity);
        Log.i(TAG, "WALLETSTATUS==> " + walletStatus);
        if (walletStatus) {
            ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.VISIBLE);
            ((MainActivity) thisActivity).aadharLinear.setVisibility(View.GONE);
        } else {
            ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
            ((MainActivity) thisActivity).aadharLinear.setVisibility(View.VISIBLE);
        }

        // Asks the server for the balance only when a wallet is active; otherwise the balance row
        // is hidden anyway.
        if (SharedPreference.getWalletStatus(thisActivity)) {
            callWalletAPI();
        }
        // Keeps the soft keyboard hidden while the home page is in front.
        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        homeWebView = (CustomWebView) mview.findViewById(R.id.home_webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Remote WebView debugging needs API 19 or later, and here it is switched on only when
            // the app is built as debuggable.
            if ((thisActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        WebSettings webSettings = homeWebView.getSettings();
        webSettings.setAppCacheEnabled(true);
        // The tile page needs JavaScript to call the bridge object added below.
        webSettings.setJavaScriptEnabled(true);
        // Cached content is used when present, even if stale, and the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The page calls back into products(...) through the "Android" object
        homeWebView.addJavascriptInterface(HomePageFragment.this, "Android");
        // Turning off long press stops the WebView's text selection and context menu over the
        // tiles.
        homeWebView.setLongClickable(false);
        // The page is loaded from a file URL, and this keeps scripts in file URL pages from
        // reading content from any origin.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Hardware layers are used from API 19 up; older devices get a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            homeWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            homeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Loads the tile page from the app assets; with the cache mode above, the page comes from
        // cache when one exists.
        homeWebView.loadUrl("file:///android_asset/index_mobile_1.html");
        homeWebView.getSettings().setJavaScriptEnabled(true);
        loadweburl();
        // The host's fragment manager; the tile handlers below commit their transactions through
        // the host activity as well.
        fragmentManager = getActivity().getSupportFragmentManager();
        fragment = new HomePageFragment();
        // Listeners are attached here instead of in onCreateView. The views come from
        // onCreateView, which always runs before onResume, and setting the same listener again on
        // a later resume just replaces it.
        movieLinear.setOnClickListener(this);
        bookTicketLinear.setOnClickListener(this);
        electronicLinear.setOnClickListener(this);
        fashionLinear.setOnClickListener(this);
        moreLinear.setOnClickListener(this);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the returned view to container
        // itself.
        mview = inflater.inflate(R.layout.fragment_homeopen, container, false);
        // Stored for the later lifecycle methods and for bridge calls, which arrive off the UI
        // thread and need the activity for runOnUiThread.
        thisActivity = getActivity();





        nestedScrollView = (NestedScrollView) mview.findViewById(R.id.nestedscroll);
        horizontalLinear = (LinearLayout) mview.findViewById(R.id.horizontal_linear);
        bookTicketLinear = (LinearLayout) mview.findViewById(R.id.bookticket_linear);
        movieLinear = (LinearLayout) mview.findViewById(R.id.movie_linear);
        electronicLinear = (LinearLayout) mview.findViewById(R.id.electronic_linear);
        fashionLinear = (LinearLayout) mview.findViewById(R.id.fashion_linear);
        moreLinear = (LinearLayout) mview.findViewById(R.id.more_linear);
        launchsoonImg = (ImageView) mview.findViewById(R.id.launchsoon_img);
        // The "launch soon" image and the balance view start hidden; only the movie tile's click
        // in onClick makes them visible.
        launchsoonImg.setVisibility(View.GONE);
        viewbalance = mview.findViewById(R.id.view_balance);
        viewbalance.setVisibility(View.GONE);



        return mview;
    }



    @JavascriptInterface
    public void products(final String cname, final String subCategory) {
        // Called from page JavaScript with a category id and a subcategory value. A category of
        // "0" is ignored, and any other value opens a ProductsFragment on the UI thread.
        Log.i(TAG, "Category==>> " + cname + "  SubCategory==>> " + subCategory);
        if (!cname.equals("0")) {
            thisActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.i(TAG, "get back to HomePage===>>>");
                    // The current fragment is looked up in home_container. If it is already a
                    // ProductsFragment, the call does nothing, so repeated taps do not stack
                    // duplicate product screens.
                    Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.home_container);
                    if (!(currentFragment instanceof ProductsFragment)) {
                        fragment = ProductsFragment.newInstance(cname, subCategory, "");

                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        // Added on top of container_main, not replaced, so the home screen stays
                        // underneath and returns when the back stack entry named "HomeFragment" is
                        // popped.
                        ft.add(R.id.container_main, fragment);
                        ft.addToBackStack("HomeFragment");
                        ft.commit();
                        selectBottom(1);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void products(final String url) {
        // The page calls this on the WebView's bridge thread; dialogs and fragments need the UI thread.
        thisActivity.runOnUiThread(new Runnable() {
            public void run() {
                openTile(url);
            }
        });
    }

    /**
     * Sends a tile key from the page to its destination. Keys are matched exactly and
     * case-sensitively; note "Gas" is capitalised. Most service keys need an active wallet.
     * Without one, the aadhar status decides: "2" shows the waiting dialog, "0" or "3" shows the
     * wallet activation dialog, and any other value does nothing. For example, "dth" with an
     * inactive wallet and status "3" shows ActivateWalletDFragment. Any unmatched key is treated
     * as a web address.
     */
    private void openTile(String url) {
        // Local that shadows the field of the same name, so routing here never changes the
        // fragment that products(cname, subCategory) stores.
        Fragment fragment = null;
        Log.i(TAG, "Category url==>> " + url);
        // Read once up front. It is compared only in the inactive-wallet branches, so if it were
        // null those branches would throw on equals.
        String aadharStatus = SharedPreference.getAadharStatus(thisActivity);
        if (url.equals("mols_pay")) {
            Boolean walletStatus = SharedPreference.getWalletStatus(thisActivity);
            if (walletStatus) {
                fragment = MyWalletFragment.newInstance();
                // Replaces whatever is in container_main and records a back stack entry, so back
                // returns to the previous screen.
                replaceFragment(fragment, "MyWalletFragment");
            } else {
                if (aadharStatus.equals("2")) {
                    new ViewDialog().showDialog(thisActivity, "ThanksDialog");
                } else if (aadharStatus.equals("0") || aadharStatus.equals("3")) {
                    ActivateWalletDFragment alert = new ActivateWalletDFragment();
                    alert.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                }
            }
        } else if (url.equals("add_money")) {
            Boolean walletStatus = SharedPreference.getWalletStatus(thisActivity);
            if (walletStatus) {
                fragment = AddFundsFragment.newInstance();
                replaceFragment(fragment, "AddFundsFragment");
            } else {
                if (aadharStatus.equals("2")) {
                    new ViewDialog().showDialog(thisActivity, "ThanksDialog");
                } else if (aadharStatus.equals("0") || aadharStatus.equals("3")) {
                    ActivateWalletDFragment alert = new ActivateWalletDFragment();
                    alert.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                }
            }
        } else if (url.equals("transfer_money")) {
            Boolean walletStatus = SharedPreference.getWalletStatus(thisActivity);
            if (walletStatus) {
                fragment = SendMoneyFragment.newInstance();
                replaceFragment(fragment, "SendMoneyFragment");
            } else {
                if (aadharStatus.equals("2")) {
                    new ViewDialog().showDialog(thisActivity, "ThanksDialog");
                } else if (aadharStatus.equals("0") || aadharStatus.equals("3")) {
                    ActivateWalletDFragment alert = new ActivateWalletDFragment();
                    alert.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                }
            }

        } else if (url.equals("history")) {
            Boolean walletStatus = SharedPreference.getWalletStatus(thisActivity);
            if (walletStatus) {
                fragment = WalletHistoryFragment.newInstance();
                replaceFragment(fragment, "WalletHistoryFragment");
            } else {
                if (aadharStatus.equals("2")) {
                    new ViewDialog().showDialog(thisActivity, "ThanksDialog");
                } else if (aadharStatus.equals("0") || aadharStatus.equals("3")) {
                    ActivateWalletDFragment alert = new ActivateWalletDFragment();
                    alert.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                }
            }
        } else if (url.equals("shopping")) {
            // Shopping is the one tile that opens a fragment without the wallet check.
            fragment = MolsShoppingFragment.newInstance();
            replaceFragment(fragment, "MolsShoppingFragment");
        } else if (url.equals("mobile")) {
            Boolean walletStatus = SharedPreference.getWalletStatus(thisActivity);

            if (walletStatus) {
                fragment = RechargeFragment.newInstance("", "");
                replaceFragment(fragment, "RechargeFragment");
            } else {
                if (aadharStatus.equals("2")) {
                    new ViewDialog().showDialog(thisActivity, "ThanksDialog");
                } else if (aadharStatus.equals("0") || aadharStatus.equals("3")) {
                    ActivateWalletDFragment alert = new ActivateWalletDFragment();
                    alert.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                }
            }
        } else if (url.equals("dth")) {
            Boolean walletStatus = SharedPreference.getWalletStatus(thisActivity);
            if (walletStatus) {
                fragment = DthFragment.newInstance("", "");
                replaceFragment(fragment, "DthFragment");
            } else {
                if (aadharStatus.equals("2")) {
                    new ViewDialog().showDialog(thisActivity, "ThanksDialog");
                } else if (aadharStatus.equals("0") || aadharStatus.equals("3")) {
                    ActivateWalletDFragment alert = new ActivateWalletDFragment();
                    alert.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                }
            }
        } else if (url.equals("electricity")) {
            Boolean walletStatus = SharedPreference.getWalletStatus(thisActivity);
            if (walletStatus) {
                fragment = EBFragment.newInstance("", "");
                replaceFragment(fragment, "EBFragment");
            } else {
                if (aadharStatus.equals("2")) {
                    new ViewDialog().showDialog(thisActivity, "ThanksDialog");
                } else if (aadharStatus.equals("0") || aadharStatus.equals("3")) {
                    ActivateWalletDFragment alert = new ActivateWalletDFragment();
                    alert.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                }
            }
        } else if (url.equals("bus")) {
            Boolean walletStatus = SharedPreference.getWalletStatus(thisActivity);
            if (walletStatus) {
                // Bus booking is a separate activity rather than a fragment; the user id goes
                // along in the extras under "USER_ID".
                String userId = SharedPreference.getUserId(thisActivity);
                Intent intent = new Intent(thisActivity, TicktetBookActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("USER_ID", userId);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                if (aadharStatus.equals("2")) {
                    new ViewDialog().showDialog(thisActivity, "ThanksDialog");
                } else if (aadharStatus.equals("0") || aadharStatus.equals("3")) {
                    ActivateWalletDFragment alert = new ActivateWalletDFragment();
                    alert.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                }
            }
        } else if (url.equals("movie")) {
            // The movie tile opens an external site in whatever app handles ACTION_VIEW for it; it
            // does not check beforehand that one exists.
            Uri webpage = Uri.parse("http://www.ticketnew.com/");
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);

        } else if (url.equals("hotel")) {
            // The hotel and flight addresses come from CommonUtitlites.jniGetString with indexes 3
            // and 4 and open in an external viewer.
            Uri webpage = Uri.parse(CommonUtitlites.jniGetString("", 3));
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        } else if (url.equals("flight")) {
            Uri webpage = Uri.parse(CommonUtitlites.jniGetString("", 4));
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        } else if (url.equals("datacard")) {
            Boolean walletStatus = SharedPreference.getWalletStatus(thisActivity);
            if (walletStatus) {
                fragment = DataCardFragment.newInstance("", "");
                replaceFragment(fragment, "DataCardFragment");
            } else {
                if (aadharStatus.equals("2")) {
                    new ViewDialog().showDialog(thisActivity, "ThanksDialog");
                } else if (aadharStatus.equals("0") || aadharStatus.equals("3")) {
                    ActivateWalletDFragment alert = new ActivateWalletDFragment();
                    alert.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                }
            }
        } else if (url.equals("broadband")) {
            // Broadband and water open LauchActivity; the only thing that differs between them is
            // the "TITLE" extra.
            Intent intent = new Intent(thisActivity, LauchActivity.class);
            intent.putExtra("TITLE", "Broad Band Bill");
            startActivity(intent);
        } else if (url.equals("landline")) {
            Boolean walletStatus = SharedPreference.getWalletStatus(thisActivity);
            if (walletStatus) {
                fragment = LandlineFragment.newInstance("", "");
                replaceFragment(fragment, "LandlineFragment");
            } else {
                if (aadharStatus.equals("2")) {
                    new ViewDialog().showDialog(thisActivity, "ThanksDialog");
                } else if (aadharStatus.equals("0") || aadharStatus.equals("3")) {
                    ActivateWalletDFragment alert = new ActivateWalletDFragment();
                    alert.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                }
            }
        } else if (url.equals("water")) {
            Intent intent = new Intent(thisActivity, LauchActivity.class);
            intent.putExtra("TITLE", "Water");
            startActivity(intent);
        } else if (url.equals("Gas")) {
            Boolean walletStatus = SharedPreference.getWalletStatus(thisActivity);
            if (walletStatus) {
                fragment = GasFragment.newInstance("", "");
                replaceFragment(fragment, "GasFragment");
            } else {
                if (aadharStatus.equals("2")) {
                    new ViewDialog().showDialog(thisActivity, "ThanksDialog");
                } else if (aadharStatus.equals("0") || aadharStatus.equals("3")) {
                    ActivateWalletDFragment alert = new ActivateWalletDFragment();
                    alert.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                }
            }
        } else {
            // Stored in the field so the sign-in dialog's "Continue Anyway" button and the
            // Runnable below open this address after the method has returned.
            this.url = url;
            String userId = SharedPreference.getUserId(thisActivity);
            // A missing user id means nobody is signed in. The user is then asked to sign in, and
            // the address is not tracked.
            if (userId.isEmpty()) {
                alertDialog();
            } else {
                // The tracking request is fire-and-forget; the browser is opened at once, without
                // waiting for its response.
                callTrackAPI(url, userId);
                // openTile already runs on the UI thread when called through products(url), and
                // runOnUiThread runs the Runnable at once in that case. Any failure to start the
                // viewer, such as no app handling the address, is caught and only printed.
                thisActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Uri webpage = Uri.parse(HomePageFragment.this.url);
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(myIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches the wallet card details with request type "2" and the saved credentials. It saves
     * them through SharedPreference.setCardDetails and shows the available amount in the host's
     * balance text. It is called only from onResume when the wallet status is true.
     */
    private void callWalletAPI() {
        Map<String, String> param = new HashMap<>();
        param.put("type", "2");
        param.put("user_name", SharedPreference.getUserName(thisActivity));
        param.put("password", SharedPreference.getPassword(thisActivity));
        param.put("user_id", SharedPreference.getUserId(thisActivity));
        new CustomRequest().newStringRequest(thisActivity, true, CommonUtitlites.jniGetString("", 32), param, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Checking has("status") first means a response without that key goes to the
                    // message branch instead of throwing.
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        // The path data.funds.available.amount, plus number, holder.name and
                        // date.expiry and date.issued, must all be present. Any missing key throws
                        // JSONException, which is caught below, and then nothing is saved and the
                        // balance text stays unchanged.
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject funds = data.getJSONObject("funds");
                        JSONObject available = funds.getJSONObject("available");
                        String amount = available.getString("amount");
                        String currency = available.getString("currency");
                        String walletNumber = data.getString("number");
                        JSONObject name = data.getJSONObject("holder");
                        String walletName = name.getString("name");
                        JSONObject date = data.getJSONObject("date");
                        String expiry = date.getString("expiry");
                        String issued = date.getString("issued");
                        SharedPreference.setCardDetails(thisActivity, amount, walletNumber, expiry, issued, walletName);
                        ((MainActivity) thisActivity).walletBalanceTxt.setText(amount);
                    } else if (jsonObject.has("message")) {
                        String message = jsonObject.getString("message");
                        Log.i(TAG, "GET MESSAGE==>>" + message);
                        // Takes the message's last character. An empty message gives "" so that
                        // substring is never called with -1. For example, "Invalid user." ends in
                        // "." and shows the generic error dialog, while "Invalid user" shows
                        // nothing.
                        String lastCharacter = message.isEmpty() ? "" : message.substring(message.length() - 1);
                        Log.i(TAG, "last char = " + lastCharacter);
                        if (lastCharacter.equals(".")) {
                            CommonAlertDialog alertDialog = new CommonAlertDialog();
                            alertDialog.showDialog(thisActivity, getResources().getString(R.string.common_error_msg));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Reports the opened address and the user id to the tracking endpoint at index 23 with a POST.
     * The response is only logged and parsed; no state here changes because of it.
     */
    private void callTrackAPI(String url, String userId) {
        CustomRequest request = new CustomRequest();
        Map<String, String> param = new HashMap<>();
        param.put("user_id", userId);
        param.put("index_url", url);
        request.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString("", 23), param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Track response==>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws when "status" is absent, and the catch below absorbs that.
                    Boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        String message = jsonObject.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Sign-in prompt used by the ticket booking tile when no user id is stored. Its positive
     * button works the same way as alertDialog's.
     */
    private void alertDialog1() {
        new AlertDialog.Builder(thisActivity).setMessage("Sign in to Mols to get additional cashbacks").setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens GetStartActivity with a "DUMMY" extra, then finishes the host activity, so
                // back from sign-in does not return to this screen.
                Intent intent = new Intent(thisActivity, GetStartActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("DUMMY", "DUMMY");
                intent.putExtras(bundle);
                startActivity(intent);
                thisActivity.finish();
            }
        }).setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "NO==>>" + url);

            }
        }).show();
    }

    /**
     * Shows the given text. OK opens the wallet activation dialog and Cancel only logs.
     */
    private void alertDialog1(String name) {
        new AlertDialog.Builder(thisActivity).setMessage(name).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivateWalletDFragment alert = new ActivateWalletDFragment();
                alert.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "NO==>>" + url);

            }
        }).show();
    }

    /**
     * Sign-in prompt for the free-form address branch of openTile. Either the user signs in, which
     * finishes the host activity, or continues to the address kept in the url field.
     */
    private void alertDialog() {
        new AlertDialog.Builder(thisActivity).setMessage("Sign in to Mols to get additional cashbacks").setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(thisActivity, GetStartActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("DUMMY", "DUMMY");
                intent.putExtras(bundle);
                startActivity(intent);
                thisActivity.finish();
            }
        }).setNegativeButton("Continue Anyway", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "NO==>>" + url);
                Uri webpage = Uri.parse(url);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                // The browser is started only when some installed app resolves the intent, so an
                // address nothing can handle is dropped without an exception.
                if (myIntent.resolveActivity(thisActivity.getPackageManager()) != null) {
                    startActivity(myIntent);
                }
            }
        }).show();
    }

    /**
     * Unchecks the item recorded by the previous call, then checks bottom navigation item 1 and
     * remembers it, whatever value is passed in.
     */
    public void selectBottom(int i) {
        if (prevMenuItem != null) {
            prevMenuItem.setChecked(false);
        }
        Log.i("page", "onPageSelected: 1");
        ((MainActivity) thisActivity).bottomNavigationView.getMenu().getItem(1).setChecked(true);
        prevMenuItem = ((MainActivity) thisActivity).bottomNavigationView.getMenu().getItem(1);
    }

    /**
     * Measures the WebView with no size limits so it takes its full content size, lays it out at
     * that size and draws it into a new ARGB_8888 bitmap. It writes the bitmap as PNG to a file in
     * external storage and opens the file in an image viewer. Any exception along the way is
     * printed and ends the capture.
     */
    private void webviewCapture() {

        // An UNSPECIFIED spec lets the WebView report its whole content height rather than the
        // height on screen.
        homeWebView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        homeWebView.layout(0, 0, homeWebView.getMeasuredWidth(), homeWebView.getMeasuredHeight());
        homeWebView.setDrawingCacheEnabled(true);
        homeWebView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(homeWebView.getMeasuredWidth(), homeWebView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int iHeight = bitmap.getHeight();
        canvas.drawBitmap(bitmap, 0, iHeight, paint);
        homeWebView.draw(canvas);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        System.out.println("1111111111111111111111=" + w);
        System.out.println("22222222222222222222222=" + h);
        if (bitmap != null) {

            try {
                String storagePath = Environment.getExternalStorageDirectory().toString();
                File file = new File(storagePath, "/aaaa.png");
                OutputStream outStream = new FileOutputStream(file);
                // The bitmap is recycled right after compressing, so it must not be used after
                // this point.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, outStream);
                outStream.flush();
                outStream.close();
                bitmap.recycle();
                openScreenshot(file);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void openScreenshot(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri photoURI = Uri.fromFile(file);
        intent.setDataAndType(photoURI, "image/*");
        startActivity(intent);
    }

    /**
     * Unlike the add in products(...), replace removes the fragments in container_main before
     * showing the new one. The tag names the back stack entry.
     */
    public void replaceFragment(final Fragment fragment, String tag) {
        ((MainActivity) thisActivity).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_main, fragment)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Inner class so the listener can reach the fragment's dialog field and resources. It builds a
     * dialog from the activation layout, but its text is always the document_validate_time string.
     */
    public class ViewDialog {
        public void showDialog(Activity activity, String msg) {
            LayoutInflater inflater = (LayoutInflater) thisActivity.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dfragment_activate_wallet, null);
            TextView contentText = (TextView) dialogView.findViewById(R.id.content_txt);
            TextView proceedText = (TextView) dialogView.findViewById(R.id.proceed_txt);
            contentText.setText(getResources().getString(R.string.document_validate_time));
            proceedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialog is assigned and shown before any click can reach this listener, so it
                    // refers to the dialog this method just built. A newer ViewDialog call would
                    // have replaced it first.
                    dialog.dismiss();
                }
            });
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);
            alertDialogBuilder.setView(dialogView);
            dialog = alertDialogBuilder.create();
            dialog.show();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The movie tile does not navigate. It hides the WebView, shows the "launch soon"
            // image and the balance view in its place, and re-enables bottom item 0.
            case R.id.movie_linear:
                ((MainActivity) thisActivity).bottomNavigationView.getMenu().getItem(0).setEnabled(true);
                homeWebView.setVisibility(View.GONE);
                launchsoonImg.setVisibility(View.VISIBLE);
                viewbalance.setVisibility(View.VISIBLE);

                break;
            case R.id.bookticket_linear:
                // Ticket booking needs a signed-in user; an empty id shows the sign-in prompt
                // instead.
                String userId = SharedPreference.getUserId(thisActivity);
                if (userId.isEmpty()) {
                    alertDialog1();
                } else {
                    Intent intent = new Intent(thisActivity, TicktetBookActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("USER_ID", userId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.electronic_linear:
                // Opens products for category "15". The second argument is a JSON object that maps
                // each subcategory name to its id, for example "Tablets" to "33".
                Fragment fragment = ProductsFragment.newInstance("15", "{\"Mobiles\":\"15\",\"Tablets\":\"33\",\"Cameras\":\"40\",\"Laptops\":\"47\",\"Computer Components\":\"25\",\"Landline Phones\":\"3\",\"Network Components\":\"8\"}", "");
                FragmentTransaction fragmentTransaction = ((MainActivity) thisActivity).getSupportFragmentManager()
                        .beginTransaction();
                FragmentManager fragmentManager = ((MainActivity) thisActivity).getSupportFragmentManager();

                // A fragment that is not yet added is the only case that adds it.
                // executePendingTransactions runs any queued transactions first so that this add
                // is ordered after them.
                if (fragment != null && !fragment.isAdded()) {
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK);
                    fragmentManager.executePendingTransactions();
                    // The new fragment is added over the home screen, not replaced, and then
                    // selectBottom marks bottom item 1.
                    fragmentTransaction.add(R.id.container_main, fragment,
                            fragment.getTag());
                    Log.i(TAG, "FRAGMENT NAME==>> " + "ProductFragment");
                    fragmentTransaction.addToBackStack("ProductFragment");
                    fragmentTransaction.commit();
                }
                ((MainActivity) thisActivity).bottomNavigationView.getMenu().getItem(0).setEnabled(true);
                selectBottom(1);
                break;
            case R.id.fashion_linear:
                // The same flow as the electronics tile, for category "43" and its own subcategory
                // map.
                Fragment fragment1 = ProductsFragment.newInstance("43", "{\"Grooming Beauty Wellness\":\"43\",\"Jewellery\":\"54\",\"Bags Wallets Belts\":\"14\",\"Fragrances\":\"7\",\"Watches\":\"22\",\"Wearable Smart Devices\":\"41\"}", "");
                FragmentTransaction fragmentTransaction1 = ((MainActivity) thisActivity).getSupportFragmentManager()
                        .beginTransaction();
                FragmentManager fragmentManager1 = ((MainActivity) thisActivity).getSupportFragmentManager();

                if (fragment1 != null && !fragment1.isAdded()) {
                    fragmentTransaction1.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK);
                    fragmentManager1.executePendingTransactions();
                    fragmentTransaction1.add(R.id.container_main, fragment1,
                            fragment1.getTag());
                    Log.i(TAG, "FRAGMENT NAME==>> " + "ProductFragment");
                    fragmentTransaction1.addToBackStack("ProductFragment");
                    fragmentTransaction1.commit();
                }
                ((MainActivity) thisActivity).bottomNavigationView.getMenu().getItem(0).setEnabled(true);
                selectBottom(1);
                break;
            case R.id.more_linear:
                // Toggles the navigation drawer and keeps MainActivity's drawercheck flag equal to
                // whether it is open. Opening also hides the search results and the no-results
                // text and shows the expandable list.
                if (((MainActivity) thisActivity).drawer.isDrawerOpen(((MainActivity) thisActivity).navigationView)) {
                    ((MainActivity) thisActivity).drawer.closeDrawer(((MainActivity) thisActivity).navigationView);
                    ((MainActivity) thisActivity).drawercheck = false;
                } else {
                    ((MainActivity) thisActivity).drawer.openDrawer(((MainActivity) thisActivity).navigationView);
                    ((MainActivity) thisActivity).searchList.setVisibility(View.GONE);
                    ((MainActivity) thisActivity).noResultTxt.setVisibility(View.GONE);
                    ((MainActivity) thisActivity).expandableListView.setVisibility(View.VISIBLE);
                    ((MainActivity) thisActivity).drawercheck = true;
                }
                break;
        }
    }

    private void loadweburl() {

    }


}

/*
 * Hosts a WebView that shows the bundled coupon.html and registers this fragment with the page as
 * the JavaScript object "Android". When a load finishes, the page's setContent() is called; the
 * page can then call backmenu() to return to the home fragment, or products(url) to open a link in
 * another app, with a sign-in prompt first when no user id is stored. thisActivity is set in
 * onCreateView and then shared by the lifecycle methods and by the JavaScript callbacks, which run
 * off the UI thread and therefore post their work through runOnUiThread. Each time the fragment
 * becomes visible, it also sets which of MainActivity's toolbar and bottom-navigation views are
 * shown.
 */
package solderio.com.cashback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.home.HomePageFragment;
import solderio.com.library.CustomWebView;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;
import solderio.com.login.GetStartActivity;

public class CashBackFragment extends Fragment {

    /**
     * onPageFinished only runs its logic while this is null.
     */
    Bundle webViewBundle = null;
    /**
     * Paired with redirect in onPageFinished: when redirect is false, this becomes true and
     * setContent() is sent to the page; when redirect is true, redirect is cleared instead.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    View mview;
    CustomWebView couponWebview;

    String TAG=getClass().getName();
    /**
     * Set in onCreateView and used afterwards, so onActivityCreated, onResume and the JavaScript
     * callbacks depend on onCreateView having run first.
     */
    Activity thisActivity;
    String getUserId="";
    /**
     * The bottom-navigation item selectBottom last checked, kept so the next call can uncheck it.
     */
    public MenuItem prevMenuItem;
    Context context;
    String getName;

    public CashBackFragment() {
        // Required empty public constructor
    }

    /**
     * Values passed here are not kept if the system recreates the fragment, because recreation
     * goes through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public CashBackFragment(Context context, String getName) {
        this.context = context;
        this.getName  = getName;
    }

    public static CashBackFragment newInstance() {

        return new CashBackFragment();
    }

    /**
     * Runs after onCreateView, so thisActivity is already set. The "Cash Backs" title written here
     * is replaced by "Offers" in onResume, which runs later, so "Offers" is what stays on screen.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).homeImg.setVisibility(View.GONE);
        ((MainActivity) getActivity()).filterImg.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbarTxt.setText("Cash Backs");
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).toolbarTxt.setTypeface(null, Typeface.NORMAL);

        String getToolTxt = ((MainActivity) getActivity()).toolbarTxt.getText().toString();
        Log.i(TAG, "get tooltxt==>> "+getToolTxt);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.GONE);
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).toolbarTxt.setText("Offers");
        ((MainActivity) getActivity()).humbericon.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.GONE);
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).filterImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) thisActivity).aadharLinear.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mview = inflater.inflate(R.layout.fragment_screenlayout2, container, false);

        thisActivity = getActivity();

        // Keeps the keyboard hidden when this web screen opens.
        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        couponWebview = mview.findViewById(R.id.home_webview);

        WebSettings settings = couponWebview.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Uses a cached copy whenever one exists, even a stale one, and only goes to the network
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        couponWebview.getSettings().setJavaScriptEnabled(true);

        // Consuming the long click stops the WebView from starting text selection or showing a
        // context menu.
        couponWebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        couponWebview.loadUrl("file:///android_asset/coupon.html");
        // Exposes the @JavascriptInterface methods backmenu and products to page scripts as
        // window.Android; the WebView calls them on its own background thread, not the UI thread.
        couponWebview.addJavascriptInterface(this, "Android");
        couponWebview.setLongClickable(false);
        WebSettings webSettings = couponWebview.getSettings();
        webSettings.setSupportZoom(false); // disable
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        // Uses hardware layer rendering from KitKat on, and software rendering on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            couponWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            couponWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        couponWebview.getSettings().setJavaScriptEnabled(true);

        couponWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Called for each finished load; setContent() is only sent while webViewBundle is
                // null and redirect is false.
                if (webViewBundle == null) {//if there is no previous instance
                    // Finished loading the webpage for the first time (not on rotation)
                    if (!redirect ) {
                        loadingFinished = true;
                    }

                    if (loadingFinished && !redirect  ) {//only load if no backgrounding occured in webview ("loadingfinished")
                        loadweburl();
                    } else {
                        redirect=false;
                    }
                }
            }
        });


        return mview;
    }


    /**
     * Runs the page's own setContent() function, so coupon.html must define it.
     */
    public void loadweburl() {
        couponWebview.loadUrl("javascript:setContent();");
        Log.d(TAG, "javascript:setContent()");
    }


    /**
     * Called from page script on a background thread, so the fragment replacement is posted to the
     * UI thread. The home fragment goes into container_main, the transaction is kept on the back
     * stack as "HomeFragment", and the first bottom-navigation item is checked.
     */
    @JavascriptInterface
    public void backmenu() {

        new MainActivity();
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "get backto HomePage====>>>");


                HomePageFragment home = new HomePageFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.container_main, home);
                transaction.addToBackStack("HomeFragment");
                transaction.commit();
                selectBottom(0);


            }
        });
    }


    /**
     * The argument is parsed as a URI and opened with ACTION_VIEW. When no user id is stored, the
     * sign-in dialog is shown first; otherwise the id is passed to the page and the link is opened
     * at once.
     */
    @JavascriptInterface
    public void products(final String catid) {
        Log.i(TAG, "GET fLIPKART URL===>>>"+catid);
        // Read on the JavaScript bridge thread to choose the branch; the UI branch reads it again
        // before use.
        getUserId = SharedPreference.getUserId(thisActivity);
        if(getUserId.isEmpty()){
            thisActivity.runOnUiThread(new Runnable() { public void run() {
            alertDialog(catid);
            }});
        }else{

            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    getUserId = SharedPreference.getUserId(thisActivity);
                    // The id is inserted without quotes, so the page gets it as a JavaScript
                    // expression; for example, id 42 gives "javascript:getid(42);".
                    couponWebview.loadUrl("javascript:getid(" + getUserId + ");");
                    Log.d(TAG, "javascript:getid(" + getUserId + ");");

                    Uri webpage = Uri.parse(catid);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    // If no installed app can handle the URI, no activity is started; this avoids
                    // the ActivityNotFoundException that startActivity would throw.
                    if (intent.resolveActivity(thisActivity.getPackageManager()) != null) {
                        startActivity(intent);
                    }

                }
            });

        }
    }

    /**
     * "Sign In" opens GetStartActivity and finishes the host activity. "Skip" follows the same
     * path as a signed-in user but with the stored id, which is empty here, so the page receives
     * "getid();" before the link opens.
     */
    private void alertDialog(final String catid) {
        new AlertDialog.Builder(thisActivity)
                .setTitle("Message")
                .setMessage("Sign in to the Mols to get additional cashbacks")

                .setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent mainIntent = new Intent(thisActivity, GetStartActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("DUMMY", "DUMMY");
                        mainIntent.putExtras(bundle);
                        startActivity(mainIntent);
                        thisActivity.finish();


                    }
                })
                .setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {

                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                getUserId = SharedPreference.getUserId(thisActivity);
                                couponWebview.loadUrl("javascript:getid(" + getUserId + ");");
                                Log.d(TAG, "javascript:getid(" + getUserId + ");");

                                Uri webpage = Uri.parse(catid);
                                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                if (intent.resolveActivity(thisActivity.getPackageManager()) != null) {
                                    startActivity(intent);
                                }

                            }
                        });

                    }
                })
                .show();

    }



    /**
     * Always checks the first bottom item, whatever value is passed in, and stores it in
     * prevMenuItem after unchecking the item checked before.
     */
    public void selectBottom(int nextvalue) {

        if (prevMenuItem != null) {
            prevMenuItem.setChecked(false);
        }
        Log.i("page", "onPageSelected: 1");

        ((MainActivity) thisActivity).bottomNavigationView.getMenu().getItem(0).setChecked(true);
        prevMenuItem = ((MainActivity) thisActivity).bottomNavigationView.getMenu().getItem(0);
    }


    /**
     * ctx is cast to Activity, so only an Activity context works. The method returns without doing
     * anything when the keyboard is not taking input or no view has focus.
     */
    public void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        if (inputManager.isAcceptingText()) {
            View view = ((Activity) ctx).getCurrentFocus();
            if (view == null)
                return;

            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }


}

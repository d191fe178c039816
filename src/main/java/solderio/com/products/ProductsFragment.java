/*
 * Shows a product catalogue in a web view that loads a bundled HTML page and exposes this fragment
 * to the page's scripts under the name "Android". When the page finishes loading, the fragment
 * argument strings decide whether a category tree, a single category or a search result is pushed
 * into the page through its JavaScript functions. The page calls back through the annotated
 * methods to report loading state, invalid price ranges, moves to deeper levels, a return home and
 * product links, which open in an external viewer or behind a sign-in prompt. Each callback moves
 * its view work onto the UI thread. The fragment keeps the host MainActivity's toolbar, icons and
 * bottom navigation in step with the page, and the static flags isBack, onNextLoad and proFilter
 * record navigation and filter state.
 */
package solderio.com.products;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.home.HomePageFragment;
import solderio.com.library.CustomWebView;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;
import solderio.com.login.GetStartActivity;

/**
 * The host must be MainActivity: the lifecycle methods and callbacks cast the activity to it to
 * reach the toolbar, icons and bottom navigation.
 */
public class ProductsFragment extends Fragment {

    /**
     * Sets no arguments, so the three content strings stay empty and the finished page falls into
     * the default category load.
     */
    public static ProductsFragment newInstance() {
        ProductsFragment fragment = new ProductsFragment();      //  param1 contains child id and param2 contains childtree data

        return fragment;
    }

    /**
     * Argument keys: param1 carries the category id, param2 the JSON handed to the page and param3
     * the search text.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    /**
     * With an id and JSON but no search text, the page-finish handler pushes that category through
     * loadweburl.
     */
    public static ProductsFragment newInstance(String param1, String param2) {
        ProductsFragment fragment = new ProductsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With JSON and search text but an empty id, the page-finish handler runs loadSearch instead
     * of a category load.
     */
    public static ProductsFragment newInstance(String param1, String param2,String param3) {
        ProductsFragment fragment = new ProductsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }
    Bundle  webViewBundle = null;
    /**
     * Together with redirect, decides in onPageFinished whether a finished load counts as the real
     * page load; a redirect load only clears redirect.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    Activity thisActivity;
    String TAG = this.getClass().getName();
    /**
     * Content inputs read from the arguments. loadweburl overwrites getChildId and jsonData, so
     * invalid() reloads the last category shown. getUserId holds the id last sent to the page's
     * getid function.
     */
    String getChildId = "",jsonData="",getUserId ="",searchData="";
    public MenuItem prevMenuItem;

    /**
     * Static, so shared by all instances; nextLoad sets it when the page moves to a deeper level
     * and onDestroyView clears it.
     */
    public static boolean onNextLoad =false;
    View mview;
    private FragmentManager fragmentManager;
    private SwipeRefreshLayout swipe;
    private CustomWebView productWebView;
    MainActivity mainActivity = new MainActivity();
    /**
     * Raised by nextLoad and cleared by prev.
     */
    public static boolean isBack=false;
    /**
     * True while the page's filter panel is open: set by the filter icon's click handler and
     * cleared by filterBack.
     */
    public  static boolean proFilter =false;
    private  Fragment fragment = null;
    String getName;
    boolean checking = false;
    /**
     * Bound to the looper of the thread that constructs the fragment; the delayed tasks in
     * products_load run there.
     */
    Handler handler = new Handler();
    Context context;
    public ProductsFragment() {
    }
    /**
     * When the system recreates a fragment it uses the no-argument constructor, so context and
     * getName are set only on instances built through this one.
     */
    @SuppressLint("ValidFragment")
    public   ProductsFragment(Context context ,String getName) {
        this.context = context;
        this.getName =getName;
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    /**
     * Runs after onCreateView has set thisActivity, so its casts are usable. The shared header
     * views are reset on every return to the foreground. The filter icon stays disabled until the
     * page reports status 1 through products_load.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);

        ((MainActivity)thisActivity).toolbarTxt.setText("Products");
        String s =  ((MainActivity)thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG,"get create tooltxt==>> "+s);
        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).filterImg.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.GONE);

        ((MainActivity) thisActivity).filterImg.setEnabled(false);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) thisActivity).aadharLinear.setVisibility(View.GONE);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Applies the same header state as onResume and also resets the title typeface to normal.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG,"onActivityCreated====>>>");
        ((MainActivity) getActivity()).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).toolbarTxt.setTypeface(null, Typeface.NORMAL);
        ((MainActivity)getActivity()).homeImg.setVisibility(View.GONE);
        ((MainActivity)getActivity()).filterImg.setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).toolbarTxt.setText("Products");
        ((MainActivity)getActivity()).humbericon.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.GONE);
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.VISIBLE);
        ((MainActivity)thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity)thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        String s =  ((MainActivity)getActivity()).toolbarTxt.getText().toString();
    Log.i(TAG,"get  create tooltxt==>> "+s);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept between onCreateView calls and dropped only in onDestroyView,
        // so a kept view still holds its web view.
        if(mview == null) {
            mview = inflater.inflate(R.layout.fragment_screenlayout2, container, false);
        }
        // Keeps this instance and its fields when the activity is recreated, instead of building a
        // new fragment.
        setRetainInstance(true);


        if (getArguments() != null) {
            getChildId = getArguments().getString(ARG_PARAM1);
            jsonData = getArguments().getString(ARG_PARAM2);
            // the two-argument newInstance leaves param3 unset
            searchData = getArguments().getString(ARG_PARAM3, "");



        }

     Log.d(TAG,"mParam1==>> :"+getChildId+"  jsondata===>>>"+jsonData+"searchdata==>>"+searchData);

        Log.d(TAG,"getChildId len==>> :"+getChildId.length()+"  jsondata len===>>>"+jsonData.length()+"  searchdat len==>>"+searchData.length());


        Log.i(TAG,"GET DATAFILL==>>"+proFilter);


        // Must be set before initialize, which casts and uses it.
        thisActivity = getActivity();
        initialize();


        // Keeps the soft keyboard hidden when this screen opens.
        thisActivity.getWindow().setSoftInputMode(WindowManager. LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return mview;
    }

    /**
     * Steps the page back one level through its go_back function, clears isBack and shows the
     * filter icon that nextLoad hid.
     */
    public void prev(){
        isBack = false;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                productWebView.loadUrl("javascript:go_back();");
                ((MainActivity) thisActivity).filterImg.setVisibility(View.VISIBLE);
            }
        });

    }
/**
 * Closes the page's filter panel by clicking its close button with the page's $ selector, and
 * clears proFilter so the flag again reports the panel closed.
 */
public void  filterBack(){
    thisActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {

            proFilter=false;
            Log.i(TAG,"Filter off onbackpressed ==>>");
            productWebView.loadUrl("javascript:$('#pro-filters .close-button').click();");
            Log.d(TAG,"javascript:$('#pro-filters .close-button').click();");
        }
    });

}

    private void initialize() {



        productWebView = (CustomWebView) mview.findViewById(R.id.home_webview);
        productWebView.reload();
        WebSettings webSetting = productWebView.getSettings();
        webSetting.setAppCacheEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Serves cached copies when present and goes to the network only otherwise.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


        // Consuming long clicks, together with setLongClickable(false) below, keeps long presses
        // from reaching the web view's default handling such as text selection.
        productWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        productWebView.loadUrl("file:///android_asset/products-landing.html");
        // Page scripts call the @JavascriptInterface methods here as Android.<name>. Those calls
        // arrive on a background thread, not the UI thread, so each one posts its view work.
        productWebView.addJavascriptInterface(this, "Android");

        productWebView.setLongClickable(false);

        ((MainActivity) thisActivity).filterImg.setEnabled(false);

        webSetting.setAllowUniversalAccessFromFileURLs(false);
        // Hardware layers from KitKat on; older releases draw the web view in software.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            productWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            productWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }



        productWebView.getSettings().setJavaScriptEnabled(true);
        productWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {


                // While webViewBundle is null, a finished non-redirect load pushes content;
                // otherwise the load is only logged.
                if (webViewBundle == null) {
                    if (!redirect) {
                        loadingFinished = true;
                    }

                    // Only three combinations of the argument strings load anything. All empty
                    // loads category 15 with a built-in name-to-id map. An id plus JSON with no
                    // search loads that category. JSON plus search text with no id runs a search.
                    // Any other mix leaves the page as it loaded.
                    if (loadingFinished && !redirect) {



                        Log.e(TAG,"getChildId len==>> :"+getChildId.length()+"  jsondata len===>>>"+jsonData.length()+"  searchdat len==>>"+searchData.length()+" pro");

                        if(getChildId.length() == 0 && jsonData.length() == 0 && searchData.length() == 0){

                            // The default id 15 matches the value this map gives Mobiles.
                            loadweburl("15","{\"Mobiles\":\"15\",\"Tablets\":\"33\",\"Cameras\":\"40\",\"Laptops\":\"47\",\"Computer Components\":\"25\",\"Landline Phones\":\"3\",\"Network Components\":\"8\"}");

                        }
                        else if(getChildId.length() > 0 && jsonData.length() > 0 && searchData.length() == 0){

                            loadweburl(getChildId,jsonData);

                        }
                        else if(getChildId.length() == 0 && jsonData.length() > 0 && searchData.length() > 0){

                            Log.i(TAG,"GET DATACALL==>> ");
                            loadSearch(jsonData,searchData);
                        }

                    } else {
                        // here if it is redirect
                        redirect = false;
                    }
                } else {
                    Log.i(TAG,"DATA CHECK===>>>");
                }
            }
        });
    }
    /**
     * Called by the page when it opens a deeper level. It sets both static flags and swaps the
     * hamburger and filter icons for the back icon, on the UI thread.
     */
    @JavascriptInterface
    public void nextLoad() {

        Log.i(TAG,"<==back pressed==>>");
        isBack =true;
        onNextLoad=true;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


            ((MainActivity) thisActivity).backicon.setVisibility(View.VISIBLE);
            ((MainActivity) thisActivity).humbericon.setVisibility(View.GONE);
            ((MainActivity) thisActivity).filterImg.setVisibility(View.GONE);

            }
        });
    }
    /**
     * Clears the shared onNextLoad flag and drops the kept view, so the next onCreateView inflates
     * a fresh layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onNextLoad=false;
        mview = null;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped. In the reverse order, the backslash
        // added before each quote would be doubled too. Example: it's becomes it\'s, and a\b
        // becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    // Formats a value as a JavaScript call argument: numbers stay numeric, anything else becomes a quoted string.
    private static String jsArg(String value) {
        if (value == null) {
            return "null";
        }
        // Only plain decimal numbers pass unquoted: 15 stays 15 and -2.5 stays -2.5, while 1e5 and
        // 15a become '1e5' and '15a'.
        if (value.matches("-?\\d+(\\.\\d+)?")) {
            return value;
        }
        return "'" + escapeJs(value) + "'";
    }

    /**
     * Sends the user id, then the JSON and search text, to the page. An empty stored id becomes
     * "0".
     */
    public  void loadSearch(String json,String search){
        getUserId = SharedPreference.getUserId(thisActivity);

        if(getUserId.isEmpty()){

            getUserId = "0";

        }
        // The id is inserted unquoted, so a signed-out user yields getid(0).
        productWebView.loadUrl("javascript:getid(" + getUserId + ");");
        Log.d(TAG,"javascript:getid(" + getUserId + ");");
        String safeJson = escapeJs(json);
        String safeSearch = escapeJs(search);
        // Both values are escaped, so a quote inside the JSON or search text cannot end the string
        // literal early.
        productWebView.loadUrl("javascript:search_content('" + safeJson+ "','"+safeSearch+"');");
        Log.d(TAG,"javascript:search_content('" + safeJson+ "','"+safeSearch+"');");

    }

    /**
     * Loads one category into the page and records it, with the user id, in the fields that
     * invalid() and products() read later.
     */
    public void loadweburl(String childid,String jsondata){
        getUserId = SharedPreference.getUserId(thisActivity);

        if(getUserId.isEmpty()){

            getUserId = "0";

        }
        Log.i(TAG,"GET USERID==>> "+getUserId);
        getChildId = childid;
        this.jsonData = jsondata;
        int getWidth = SharedPreference.getAppWidth(thisActivity);
        getWidth =getWidth/2;
        // Posting to the web view queues the calls on the UI thread, so this method works when
        // called from the page's background thread. The page receives the navigation JSON first,
        // then the category content, then the user id.
        productWebView.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG,"gET WIDTH==>>>"+((MainActivity) thisActivity).height);
                productWebView.loadUrl("javascript:setMainVav('"+escapeJs(jsondata)+"');");
                Log.d(TAG,"javascript:setMainVav('"+jsonData+"');");
                // jsArg passes a numeric id such as 15 as a number and quotes any other id.
                productWebView.loadUrl("javascript:setContent(" + jsArg(childid) + ");");
                Log.d(TAG,"javascript:setContent(" + getChildId + ");");
                productWebView.loadUrl("javascript:getid(" + getUserId + ");");
                Log.d(TAG,"javascript:getid(" + getUserId + ");");
            }
        });
    }

    /**
     * Replaces only the category content. It keeps the navigation JSON and user id already sent,
     * and records the id for a later invalid() call.
     */
    public  void loadContent(String childid){
        getChildId = childid;
        productWebView.post(new Runnable() {
            @Override
            public void run() {

                productWebView.loadUrl("javascript:setContent(" + jsArg(childid) + ");");
                Log.d(TAG,"javascript:setContent(" + getChildId + ");");
            }
        });
    }

    /**
     * Called by the page to leave the catalogue. It replaces container_main with the home
     * fragment, keeps this screen on the back stack under "HomeFragment", and marks the first
     * bottom tab.
     */
    @JavascriptInterface
    public void backmenu(){
         MainActivity mainActivity1 = new MainActivity();
         thisActivity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 Log.i(TAG,"get backto HomePage====>>>");
                 HomePageFragment fragment = new HomePageFragment();
                 FragmentTransaction transaction = getFragmentManager().beginTransaction();
                 transaction.replace(R.id.container_main, fragment);
                 transaction.addToBackStack("HomeFragment");
                 transaction.commit();
                 selectBottom(0);
             }
         });
    }





    /**
     * Receives the page's loading state as "0" or "1" and sets the toolbar filter icon after a
     * delay.
     */
    @JavascriptInterface
    public  void products_load(String status){
        Log.i(TAG,"gETTING STRING==>>"+status);

        if(status.equals("0")){
            // Status 0 disables the filter icon after half a second.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Log.i(TAG,"gETTING H STRING==>>"+status);
                    Log.i(TAG,"gETTING check==>>"+status);

                    ((MainActivity) thisActivity).filterImg.setEnabled(false);
                }
            }, 500);

        }
        if(status.equals("1")) {

            // Status 1 enables the filter icon after two seconds and installs its click handler.
            // The handler marks the filter open and asks the page to show it with fil(). Values
            // other than 0 and 1 change nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Log.i(TAG,"gETTING HHHH STRING==>>"+status);
                    checking=true;
                    Log.i(TAG,"gETTING check==>>"+checking);
                    ((MainActivity) thisActivity).filterImg.setEnabled(true);
                    ((MainActivity) thisActivity).filterImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            proFilter =true;
                            productWebView.loadUrl("javascript:fil();");
                            Log.d(TAG,"javascript:fil();");
                            checking=false;


                        }
                    });
                }
            }, 2000);

        }


    }

    @JavascriptInterface
    public void invalid(String status){
        Log.i(TAG,"GET invalidSTRING==>>"+status);
        if(status.equals("1")){



            thisActivity.runOnUiThread(new Runnable() { public void run() {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(thisActivity);
            builder1.setMessage("Price Range is Invalid !!");
            builder1.setCancelable(true);

            final AlertDialog dlg = builder1.create();

            dlg.show();

            // A Timer closes the message two seconds after it appears, with no user action needed.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    dlg.dismiss();
                    timer.cancel(); //this will cancel the timer of the system
                }
            }, 2000);
            }});

            // Reloads the last recorded category, or 15 when none was set.
            if(getChildId.length() == 0) {
                loadContent("15");
            }
            else  if(getChildId.length() > 0 ){
                loadContent(getChildId);
            }
        }

    }




    /**
     * Called with a product link from the page. Users without a stored id are asked to sign in
     * first. Others get the id sent to the page and the link opened.
     */
    @JavascriptInterface
    public void products(final String catid) {
        Log.i(TAG,"GET fLIPKART URL===>>>"+catid);
        Log.i(TAG,"GET Userid===>>>"+getUserId);
        // Reads the stored id afresh; the getUserId field only holds what the last content load
        // sent.
        if(SharedPreference.getUserId(thisActivity).isEmpty()){
            thisActivity.runOnUiThread(new Runnable() { public void run() {
            alertDialog(catid);
            }});
        }
        else {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {



                    productWebView.loadUrl("javascript:getid(" + getUserId + ");");
                    Log.d(TAG, "javascript:getid(" + getUserId + ");");
                    // The link is opened only when an installed app can handle it; otherwise
                    // nothing happens.
                    Uri uri = Uri.parse(catid);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(thisActivity.getPackageManager()) != null) {
                        startActivity(intent);
                    }

                }
            });
        }




    }



    /**
     * Unchecks the previously marked item, or item 0 on the first call, then checks item 0 and
     * remembers it in prevMenuItem for the next call.
     */
    public void selectBottom(int i) {
        if(prevMenuItem != null){
            prevMenuItem.setChecked(false);
        }
        else
        {
            ((MainActivity)thisActivity).bottomNavigationView.getMenu().getItem(0).setChecked(false);

        }

        Log.i("page", "onPageSelected: 1");
        ((MainActivity)thisActivity).bottomNavigationView.getMenu().getItem(0).setChecked(true);
        prevMenuItem = ((MainActivity)thisActivity).bottomNavigationView.getMenu().getItem(0);
    }



    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Offers two paths before a product link opens: sign in, or skip and open the link anyway.
     */
    private void alertDialog(final String catid){
        new AlertDialog.Builder(thisActivity)
                .setTitle("Message")
                .setMessage("Please Sign In to Grab Deals")
                .setPositiveButton("Sign In", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Starts the sign-in screen with an extras bundle and finishes the host
                        // activity, so this screen's activity does not stay behind it.
                        Intent intent = new Intent(thisActivity, GetStartActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString( "DUMMY","DUMMY");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        thisActivity.finish();
                    }
                })
                .setNegativeButton("Skip", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Skipping opens the link as for a signed-in user, sending whatever id
                        // getUserId last held, "0" after a signed-out content load.
                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                productWebView.loadUrl("javascript:getid(" + getUserId + ");");
                                Log.d(TAG, "javascript:getid(" + getUserId + ");");
                                Uri uri = Uri.parse(catid);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                if (intent.resolveActivity(thisActivity.getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                })

                .show();
    }

}

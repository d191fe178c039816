/*
 * Shows a bundled HTML page in a WebView inside a fragment hosted by MainActivity, and sets up
 * that activity's shared toolbar, navigation and panels for this screen. onCreateView inflates the
 * layout, caches the host activity in thisActivity, configures the WebView and starts loading the
 * asset page. The lifecycle callbacks then cast thisActivity to MainActivity, so the fragment must
 * be attached to that activity. When the page finishes loading, the WebViewClient calls
 * loadweburl, which runs the page's setcontent function; the fragment itself is exposed to the
 * page's JavaScript as "Android".
 */
package solderio.com.topstores;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.library.CustomWebView;
import solderio.com.library.Log;

public class TopStoresFragment extends Fragment {

    View mview;
    CustomWebView topStoresWebview;
    Activity thisActivity;
    /**
     * While this stays null, onPageFinished runs its content step; a non-null value skips it.
     */
    Bundle webViewBundle = null;
    /**
     * Together with redirect, decides in onPageFinished whether setcontent is called or the
     * redirect flag is only reset.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    String TAG = this.getClass().getName();
    Context context;
    String getName;

    public TopStoresFragment() {
    }

    /**
     * The system recreates fragments through the no-argument constructor, so context and getName
     * are set only when this constructor is called directly.
     */
    @SuppressLint("ValidFragment")
    public TopStoresFragment(Context context, String getName) {
        this.context = context;
        this.getName = getName;
    }

    /**
     * Uses the no-argument constructor, so context and getName stay null.
     */
    public static TopStoresFragment newInstance() {
        TopStoresFragment frag = new TopStoresFragment();
        return frag;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((MainActivity) thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).filterImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).toolbarTxt.setTypeface(null, Typeface.NORMAL);
        ((MainActivity) thisActivity).toolbarTxt.setText("Top Stores");
        // Reads back the title just set, only to log it.
        String tooltxt = ((MainActivity) getActivity()).toolbarTxt.getText().toString();
        Log.i(TAG, "get tooltxt==>> " + tooltxt);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.GONE);

        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) thisActivity).aadharLinear.setVisibility(View.GONE);


    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);


        ((MainActivity) thisActivity).toolbarTxt.setText("Top Stores");
        String tooltxt = ((MainActivity) thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG, "get create tooltxt==>> " + tooltxt);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.GONE);

        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.VISIBLE);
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        mview = inflater.inflate(R.layout.fragment_screenlayout2, container, false);
        thisActivity = getActivity();
        topStoresWebview = (CustomWebView) mview.findViewById(R.id.home_webview);
        WebSettings webSettings = topStoresWebview.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Cached copies are used whenever present, even if stale, and the network only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        topStoresWebview.getSettings().setJavaScriptEnabled(true);
        // Returning true consumes the long press, so the WebView shows no text selection or
        // context menu.
        topStoresWebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        topStoresWebview.loadUrl("file:///android_asset/shop-location.html");
        topStoresWebview.addJavascriptInterface(this, "Android");
        topStoresWebview.setLongClickable(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Hardware layer from KitKat up, software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topStoresWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            topStoresWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        topStoresWebview.getSettings().setJavaScriptEnabled(true);

        topStoresWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // Fill the page content once loading has finished without a pending redirect
                if (webViewBundle == null) {
                    if (!redirect) {
                        loadingFinished = true;
                    }
                    if (loadingFinished && !redirect) {
                        loadweburl();
                    } else {
                        redirect = false;
                    }
                }
            }

        });

        return mview;
    }

    public void loadweburl() {
        // A javascript: URL runs the code in the current page, so setcontent must be defined by
        // the loaded asset page.
        topStoresWebview.loadUrl("javascript:setcontent();");
        Log.d(TAG, "javascript:setContent()");
    }
}

/*
 * Shows a three-column grid of shop images fetched from the server, each opening its link through
 * the system when tapped. onCreateView inflates the layout and sets up the RecyclerView, and a
 * one-shot layout listener records the grid's measured width. Each onResume adjusts MainActivity's
 * toolbar and navigation widgets, empties the list and requests page 1 again. The response handler
 * maps each data item to a MolsShopPojo with Gson, appends it to the shared shopList and installs
 * a new MolsShopAdapter, which sizes every cell to a third of the recorded width.
 */
package solderio.com.molsshopping;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.GridSpacingItemDecoration;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;
import solderio.com.library.UImageLoader;
import solderio.com.model.MolsShopPojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MolsShoppingFragment extends Fragment {
    /**
     * Set in onCreateView and used by onResume and the request callbacks, so onCreateView must run
     * first; the host must be a MainActivity for the casts in onResume to succeed.
     */
    Activity thisActivity;
    UImageLoader uImageLoader;
    private List<MolsShopPojo> shopList = new ArrayList<>();
    RecyclerView molsShopRView;
    View mView;
    /**
     * Uses the runtime class name, so a subclass would log under its own name.
     */
    String TAG = getClass().getName();

    public static MolsShoppingFragment newInstance() {
        MolsShoppingFragment fragment = new MolsShoppingFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) this.thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) this.thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) this.thisActivity).toolbarTxt.setText("Mols Shopping");
        ((MainActivity) this.thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) this.thisActivity).bottomNavigationView.setVisibility(View.GONE);
        String get_tooltxt = ((MainActivity) this.thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG, "get create tooltxt==>> " + get_tooltxt);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity) this.thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) this.thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) this.thisActivity).aadharLinear.setVisibility(View.GONE);


        // Cleared before every fetch because the response handler only appends; without this,
        // returning to the fragment would list each image twice.
        if (!shopList.isEmpty()) {
            shopList.clear();
        }
        // Runs on every resume, so the grid is rebuilt from a fresh page-1 response each time the
        // fragment becomes visible.
        callMolsShopAPI();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*Inflate the layout for this fragment*/
        mView = inflater.inflate(R.layout.fragment_molsshopping, container, false);
        this.thisActivity = getActivity();
        uImageLoader = new UImageLoader();

        /*finding Controls*/
        initialize();
        return mView;
    }

    private void initialize() {

        molsShopRView = mView.findViewById(R.id.molsshopping_rview);
        molsShopRView.setVisibility(View.VISIBLE);
        // Three columns; this count has to agree with the 3 given to GridSpacingItemDecoration and
        // the width / 3 cell sizing in the ViewHolder.
        molsShopRView.setLayoutManager(new GridLayoutManager(thisActivity, 3));


        molsShopRView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so width is captured
                        // once, from the first completed layout.
                        molsShopRView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        Log.i(TAG, "");
                        // width stays 0 until this runs, and the adapter copies whatever value it
                        // holds when the response arrives.
                        width = molsShopRView.getMeasuredWidth();
                    }
                });
        molsShopRView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // relayout of itself on item updates.
        molsShopRView.setHasFixedSize(true);
        molsShopRView.setItemAnimator(new DefaultItemAnimator());
    }


    int width;

    /* Api Calling */
    private void callMolsShopAPI() {
        // Form parameters for the request: type 4 and page 1 are fixed values, and the login
        // values are read from SharedPreference.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "4");
        params.put("user_name", SharedPreference.getUserName(thisActivity));
        params.put("password", SharedPreference.getPassword(thisActivity));
        params.put("user_id", SharedPreference.getUserId(thisActivity));
        params.put("page", "1");

        // The request target is taken from CommonUtitlites.jniGetString with index 22; the success
        // listener below handles the body.
        new CustomRequest().newStringRequest(thisActivity, true, CommonUtitlites.jniGetString("", 22), params, new Response.Listener<String>() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);

                try {
                    JSONObject obj = new JSONObject(response);
                    // Only a true status counts as success; getBoolean throws JSONException when
                    // status is missing, which lands in the catch below and leaves the grid
                    // without an adapter.
                    if (obj.getBoolean("status")) {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The cast assumes each element of data is an object; getString throws
                            // if an item lacks image, which stops the loop before any adapter is
                            // set, after which the item is re-serialised and mapped onto
                            // MolsShopPojo.
                            JSONObject jsonobject = (JSONObject) jsonArray.get(i);
                            String image = jsonobject.getString("image");
                            Log.i(TAG, "image==>> " + image);
                            MolsShopPojo molsShop = gson.fromJson(jsonobject.toString(), MolsShopPojo.class);
                            shopList.add(molsShop);
                        }
                        Log.i(TAG, "size==>>" + shopList.size());
                        // A new adapter is built on every successful response and holds the
                        // shopList instance itself, so the clear in onResume also empties the
                        // adapter's data.
                        MolsShopAdapter molsShopAdapter = new MolsShopAdapter(thisActivity, shopList, width);
                        molsShopRView.setAdapter(molsShopAdapter);
                    } else if (obj.has("message")) {
                        String checkLast = obj.getString("message");
                        // A message ending in a period shows the generic common_error_msg string
                        // rather than the server text; any other message shows nothing.
                        if (checkLast.endsWith(".")) {
                            CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
                            commonAlertDialog.showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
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

    public class MolsShopAdapter extends RecyclerView.Adapter<MolsShopAdapter.ViewHolder> {
        UImageLoader uImageLoader;
        private List<MolsShopPojo> molsShopList = new ArrayList<>();


        private Context context;
        ImageLoader imageLoader;
        private DisplayImageOptions options;
        int width = 0;

        /**
         * Sets up Universal Image Loader for this adapter: dummy_post is shown while loading, for
         * an empty URI and on failure, and images are cached in memory and on disk, decoded as
         * RGB_565 at exact scale.
         */
        public MolsShopAdapter(Context context, List<MolsShopPojo> molsShopList, int width) {
            this.context = context;
            this.molsShopList = molsShopList;
            uImageLoader = new UImageLoader();
            imageLoader = ImageLoader.getInstance();
            this.width = width;
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_molsshop_img, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            MolsShopPojo molsShopPojo = molsShopList.get(position);
            String img_path = molsShopPojo.getImage();
            // The full image address is the prefix from jniGetString index 2 followed by the
            // item's relative image path.
            String loadurl = CommonUtitlites.jniGetString("", 2) + img_path;
            final String url = molsShopPojo.getUrl();
            Log.i(TAG, "string url==>> " + url);
            Log.i(TAG, "string loadurl==>> " + loadurl);
            try {
                imageLoader.displayImage(loadurl, holder.molsShopImg, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.molsShopImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty url only logs; otherwise the url is opened with ACTION_VIEW,
                    // leaving the system to pick the app that handles it.
                    if (!url.isEmpty()) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        Log.i(TAG, "EMPTY");
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // Counts the fragment's shopList, which is the same list object the adapter was given,
            // so it matches molsShopList.
            return shopList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView molsShopImg;

            public ViewHolder(View itemView) {
                super(itemView);
                molsShopImg = itemView.findViewById(R.id.molsshop_img);
                /* sizing imageview */
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) molsShopImg.getLayoutParams();
                // width here is the adapter's copy. Cells are square at a third of it, for example
                // 900 px gives 300 x 300 px cells, and a width of 0 gives zero-sized cells.
                params.width = width / 3;
                params.height = width / 3;
                molsShopImg.setLayoutParams(params);
            }
        }
    }
}

/*
 * Shows a paged list of offers from a server beneath a horizontal strip of offer providers, and
 * lets the user like, unlike or grab an offer. The first request waits for the list's first layout
 * so its width is known. Each reply appends offers to a shared list. The first reply to be parsed
 * also fills the provider list and attaches the outer adapter. Scrolling near the end asks for the
 * next page, and tapping a provider clears the offers and restarts paging for its source. The
 * fields source, page, loading, isOver and showLoader are shared by the scroll listener, the
 * request callbacks and the provider click handler.
 */
package solderio.com.offer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;
import solderio.com.library.UImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Host activity captured in onCreate; used as the context for requests, layout managers and
     * the image loader, and cast to MainActivity in onResume.
     */
    Context thisActivity;
    OfferAdapter offerAdapter;
    RecyclerView offersRView;
    /**
     * Offers loaded so far for the current source, in reply order; the offer at index i is shown
     * at adapter position i+1 because position 0 holds the provider strip.
     */
    ArrayList<Offer> offers = new ArrayList<>();
    /**
     * Filled from the first parsed reply and never cleared, so switching providers keeps the same
     * strip.
     */
    ArrayList<OfferProvider> offerProviders = new ArrayList<>();
    private String mParam1;
    private String mParam2;
    /**
     * Provider source whose offers are requested; it starts at "1" and is replaced when a provider
     * tile is tapped.
     */
    String source = "1";
    /**
     * Zero-based page sent as cur_page; incremented on each accepted reply and reset to 0 on a
     * provider switch.
     */
    int page = 0;
    /**
     * loading blocks a second page request while one is pending; isOver is set once a page arrives
     * with no offers, and it stops scroll-triggered paging until the source changes.
     */
    boolean loading, isOver;
    /**
     * True for the first request of a source: it is passed to the request helper and makes the
     * reply redraw the whole list instead of signalling an insert; cleared after every accepted
     * reply.
     */
    boolean showLoader = true;
    /**
     * Width of the offers list in pixels, read on its first layout; provider tiles are sized from
     * it.
     */
    int width;

    public OfferFragment() {
    }

    /**
     * Creates the fragment without arguments, so onCreate leaves mParam1 and mParam2 null.
     */
    public static OfferFragment newInstance() {
        return new OfferFragment();
    }

    /**
     * Stores both strings in the argument bundle, which onCreate reads back under ARG_PARAM1 and
     * ARG_PARAM2.
     */
    public static OfferFragment newInstance(String param1, String param2) {
        OfferFragment fragment = new OfferFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Captured here, before onCreateView runs, so the layout manager and the first request
        // have a context.
        thisActivity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_offer, container, false);

        offersRView = (RecyclerView) view.findViewById(R.id.offers);
        offersRView.setVisibility(View.VISIBLE);
        offersRView.setLayoutManager(new LinearLayoutManager(thisActivity));
        offersRView.setHasFixedSize(true);
        offersRView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The header takes position 0, so the offer at index k sits at position k+1. With
                // 10 offers at positions 1 to 10, the next page is asked for only when the last
                // visible position is exactly 8, the third offer from the end. callOffersAPI
                // ignores the call while a request is pending.
                LinearLayoutManager layoutManager = ((LinearLayoutManager) offersRView.getLayoutManager());
                if (layoutManager.findLastVisibleItemPosition() == offers.size() - 2 && !isOver) {
                    callOffersAPI();
                }
            }
        });
        offersRView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /*Removes the listener to prevent from re-calls*/
                offersRView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Read only after the first layout pass, when the list has its measured width. The
                // first request starts here, so provider tiles, which are created only after a
                // reply, see that width.
                width = offersRView.getWidth();
                callOffersAPI();
            }
        });
        return view;
    }

    /**
     * Finds the provider whose source matches and joins the string from jniGetString with its
     * image path. With no match, for instance before providers load, it returns an empty string,
     * for which the display options set the placeholder drawable.
     */
    public String url(String source) {
        for (OfferProvider offer : offerProviders) {
            if (source.equals(offer.getSource())) {
                return CommonUtitlites.jniGetString("", 2) + offer.getImg();
            }
        }
        return "";
    }

    @Override
    public void onResume() {
        // Every resume sets the host's shared toolbar and panels for this screen; the casts
        // require the host to be MainActivity.
        super.onResume();
        (((MainActivity) thisActivity)).headLinear.setVisibility(View.VISIBLE);
        (((MainActivity) getActivity())).toolbarTxt.setVisibility(View.VISIBLE);
        (((MainActivity) thisActivity)).toolbarTxt.setText("Offers");
        Log.i("TAG", "get create tooltxt==>> " + (((MainActivity) thisActivity)).toolbarTxt.getText().toString());
        (((MainActivity) thisActivity)).homeImg.setVisibility(View.GONE);
        (((MainActivity) thisActivity)).filterImg.setVisibility(View.GONE);
        (((MainActivity) getActivity())).humbericon.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.VISIBLE);
        (((MainActivity) thisActivity)).bottomNavigationView.setVisibility(View.VISIBLE);
        (((MainActivity) getActivity())).backicon.setVisibility(View.GONE);
        (((MainActivity) thisActivity)).filterImg.setEnabled(false);
        (((MainActivity) thisActivity)).notificationFrame.setVisibility(View.GONE);
        (((MainActivity) thisActivity)).walletBalanceLinear.setVisibility(View.GONE);
        (((MainActivity) thisActivity)).aadharLinear.setVisibility(View.GONE);
    }

    private void callOffersAPI() {
        // Only one page request runs at a time; later calls return until the reply or the error
        // clears loading.
        if (loading) return;
        loading = true;
        // The source and page at send time are kept so the reply can be checked against the
        // current ones.
        final String askedSource = source;
        final int askedPage = page;
        CustomRequest customRequest = new CustomRequest();
        // The query carries the current source, the page and the stored user id, appended to the
        // base string from jniGetString.
        customRequest.CustomStringRequest(thisActivity, showLoader, CommonUtitlites.jniGetString("", 5)
                + "source=" + source
                + "&cur_page=" + page
                + "&user_id=" + SharedPreference.getUserId(thisActivity),
                new HashMap<>(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply for a source or page no longer wanted (the provider was
                        // switched while it was in flight) is dropped.
                        if (!askedSource.equals(source) || askedPage != page) return;
                        try {
                            // The flag is cleared and the page advanced before parsing, so a reply
                            // that fails to parse still moves on to the next page.
                            loading = false;
                            page++;
                            JSONObject object = new JSONObject(response);
                            // Providers are parsed only while the list is empty, and the outer
                            // adapter is created in the same step. If the count array is empty,
                            // the next reply parses it again and replaces the adapter.
                            if (offerProviders.size() == 0) {
                                JSONArray jsonArray = object.getJSONArray("count");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each provider entry needs source, name, image and count; a
                                    // missing key throws and skips the rest of this reply.
                                    offerProviders.add(new OfferProvider(
                                            jsonObject.getString("source"),
                                            jsonObject.getString("name"),
                                            jsonObject.getString("image"),
                                            jsonObject.getInt("count")));
                                }
                                offerAdapter = new OfferAdapter();
                                offersRView.setAdapter(offerAdapter);
                            }

                            // An empty data array marks the source as exhausted, although the page
                            // counter has already been advanced.
                            JSONArray jsonArray = object.getJSONArray("data");
                            if (jsonArray.length() == 0) {
                                isOver = true;
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Every offer field is required; a missing key ends the loop,
                                // keeping offers already added from this page but skipping the
                                // adapter notification below.
                                offers.add(new Offer(
                                        jsonObject.getString("id"),
                                        jsonObject.getLong("starttime"),
                                        jsonObject.getLong("endtime"),
                                        jsonObject.getString("title"),
                                        jsonObject.getString("description"),
                                        jsonObject.getString("url"),
                                        jsonObject.getString("imageurl"),
                                        jsonObject.getString("source"),
                                        jsonObject.getInt("likes"),
                                        jsonObject.getInt("unlikes"),
                                        jsonObject.getInt("user_liked"),
                                        jsonObject.getInt("user_unliked")
                                ));
                            }
                            // The first page of a source redraws everything, header included;
                            // later pages only signal the appended rows.
                            if (showLoader) {
                                offerAdapter.notifyDataSetChanged();
                            } else {
                                offerAdapter.notifyInsert(jsonArray.length());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Cleared even when parsing failed, so the following pages use
                        // notifyInsert.
                        showLoader = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the flag is cleared; page is unchanged, so the next scroll trigger
                        // asks for the same page again.
                        loading = false;
                    }
                });

    }

    /**
     * Sends the offer id and stored user id to the endpoint from jniGetString; nothing in the
     * fragment changes on reply or error.
     */
    private void grapDeal(String id) {
        CustomRequest customRequest = new CustomRequest();
        customRequest.CustomStringRequest(thisActivity, false, CommonUtitlites.jniGetString("", 7)
                + "offer_id=" + id
                + "&user_id=" + SharedPreference.getUserId(thisActivity),
                new HashMap<>(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject object = new JSONObject(response);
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
     * Outer list adapter: position 0 is the provider strip, and positions 1 to offers.size() are
     * offers, so every offer lookup subtracts one.
     */
    public class OfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        UImageLoader uImageLoader = new UImageLoader();
        ImageLoader imageLoader;
        private DisplayImageOptions options;

        /**
         * Uses the dummy_post drawable while loading and for empty or failed images, with memory
         * and disk caching, exact scaling and RGB_565 bitmaps; the shared ImageLoader is
         * initialised with default settings for the activity.
         */
        public OfferAdapter() {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(thisActivity));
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

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType gives type 1 to every position except 0.
            if (viewType == 1) {
                View v = LayoutInflater.
                        from(parent.getContext())
                        .inflate(R.layout.offer_item, parent, false);

                return new ViewHolder(v);
            } else {
                View v = LayoutInflater.
                        from(parent.getContext())
                        .inflate(R.layout.offer_header, parent, false);

                return new HeaderViewHolder(v);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Position 0 is the header; any other position maps to the offer at position - 1.
            if (position > 0) {

                ViewHolder holder1 = (ViewHolder) holder;
                Offer offer = offers.get(position - 1);
                holder1.desc.setText(offer.getDescription());
                holder1.itemTile.setText(offer.getTitle());
                holder1.like.setText("Like (" + offer.getLikes() + ")");
                holder1.unlike.setText("Unlike (" + offer.getUnlikes() + ")");

                try {
                    imageLoader.displayImage(
                            offer.getImageurl(),
                            holder1.itemImg, options);
                    // The provider logo comes through url(), so an offer whose source has no
                    // provider shows the placeholder.
                    imageLoader.displayImage(
                            url(offer.getSource()),
                            holder1.itemPage, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A flag of 1 means this user liked the offer, so its text gets the selected
                // colour; any other value gets the normal colour.
                if (offer.getLiked() == 1) {
                    holder1.like.setTextColor(getResources().getColor(R.color.select_text));
                } else {
                    holder1.like.setTextColor(getResources().getColor(R.color.txt_clr));
                }

                if (offer.getUnliked() == 1) {
                    holder1.unlike.setTextColor(getResources().getColor(R.color.select_text));
                } else {
                    holder1.unlike.setTextColor(getResources().getColor(R.color.txt_clr));
                }
                // Listeners are set on every bind and capture this bind's offer and position,
                // replacing those left by an earlier offer in a recycled holder.
                holder1.grap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The grab is reported first, then the offer's URL opens in whichever app
                        // handles ACTION_VIEW.
                        grapDeal(offer.getId());
                        String url = offer.getUrl();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });

                holder1.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A repeated like is ignored locally; moving from unlike to like still
                        // goes through because only the liked flag is checked.
                        if (offer.getLiked() == 1)
                            return;

                        callLike(offer, true,position);
                    }
                });

                holder1.unlike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (offer.getUnliked() == 1)
                            return;
                        callLike(offer, false,position);
                    }
                });


            } else {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // A new provider adapter is attached on each header bind, so the strip reflects
                // offerProviders as it is at that time.
                OfferProviderAdapter offerProviderAdapter = new OfferProviderAdapter();
                headerViewHolder.providersRView.setAdapter(offerProviderAdapter);

            }
        }

        @Override
        public int getItemCount() {
            // One more than the offer count for the header, so the strip shows even when there are
            // no offers.
            return offers.size() + 1;
        }

        /**
         * Signals the last count offer rows as newly inserted. With 10 offers after a page of 4
         * the count is 11 and pos is 7. Nothing is signalled when the page was empty.
         */
        public void notifyInsert(int count) {
            int pos = getItemCount() - count;
            if (count == 0)
                return;

            notifyItemRangeInserted(pos, count);
        }

        /**
         * Sends a like as status 1 or an unlike as status 2 for the stored user. On a reply it
         * copies the server counts into the offer and redraws the row at pos, the adapter position
         * captured at bind time.
         */
        private void callLike(final Offer offer, final boolean status, final int pos) {

            CustomRequest customRequest = new CustomRequest();
            customRequest.CustomStringRequest(thisActivity, false, CommonUtitlites.jniGetString("", 6)
                    + "offer_id=" + offer.getId()
                    + "&status=" + (status ? 1 : 2)
                    + "&user_id=" + SharedPreference.getUserId(thisActivity),
                    new HashMap<>(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject object = new JSONObject(response);

                                // The counts come from the server reply, not from local
                                // arithmetic; a refusal carries none, and leaves the offer as it
                                // was. The liked and unliked flags are kept mutually exclusive.
                                offer.setLikes(object.getInt("likes_count"));
                                offer.setUnlikes(object.getInt("unlike_count"));

                                if (status) {
                                    offer.setLiked(1);
                                    offer.setUnliked(0);
                                } else {
                                    offer.setUnliked(1);
                                    offer.setLiked(0);
                                }

                                // pos is the bind-time position; the Offer object itself is
                                // updated whatever row it now occupies.
                                notifyItemChanged(pos);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {


                        // A failed request changes nothing, so the row keeps its old counts and
                        // colours.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });

        }

        /**
         * Position 0 gets type 0, the header; all others get type 1, an offer row.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return 0;
            else
                return 1;
        }


        /**
         * Looks up the offer_item views once per holder, so binding only sets text, images and
         * listeners.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView veruser, usdpep, itemTile, desc, grap, like, unlike;
            ImageView itemImg, itemPage;

            public ViewHolder(View itemView) {
                super(itemView);

                veruser = (TextView) itemView.findViewById(R.id.veruser);
                usdpep = (TextView) itemView.findViewById(R.id.usdpep);
                itemTile = (TextView) itemView.findViewById(R.id.itemTile);
                desc = (TextView) itemView.findViewById(R.id.desc);
                grap = (TextView) itemView.findViewById(R.id.grap);
                like = (TextView) itemView.findViewById(R.id.like);
                unlike = (TextView) itemView.findViewById(R.id.unlike);

                itemImg = (ImageView) itemView.findViewById(R.id.itemImg);
                itemPage = (ImageView) itemView.findViewById(R.id.itemPage);

            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            RecyclerView providersRView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                providersRView = (RecyclerView) itemView.findViewById(R.id.offersProviders);

                // Tiles in the horizontal strip get 10-pixel offsets from RecyclerViewMargin.
                providersRView.addItemDecoration(new RecyclerViewMargin(10, 2));
                providersRView.setLayoutManager(new LinearLayoutManager(thisActivity, LinearLayoutManager.HORIZONTAL, false));
                providersRView.setHasFixedSize(true);

            }
        }
    }


    /**
     * Adapter for the horizontal provider strip. Each tile shows one entry of offerProviders with
     * its logo and offer count, and tapping it switches the offers list to that source.
     */
    public class OfferProviderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        UImageLoader uImageLoader = new UImageLoader();
        ImageLoader imageLoader;
        private DisplayImageOptions options;

        /**
         * Uses the same image options as the offer adapter.
         */
        public OfferProviderAdapter() {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(thisActivity));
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

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout's root params are not applied; the tile
            // width is set in the ViewHolder instead.
            View v = LayoutInflater.
                    from(parent.getContext())
                    .inflate(R.layout.coupon_item, null, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final OfferProvider offerProvider = offerProviders.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // The label reads, for example, "12 offers" for a count of 12.
            viewHolder.offers.setText(offerProvider.getCount() + " offers");

            try {
                imageLoader.displayImage(
                        CommonUtitlites.jniGetString("", 2) + offerProvider.getImg(),
                        viewHolder.img, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current source, or a provider with a count of 0, does nothing.
                    if (offerProvider.getSource().equals(source) || offerProvider.getCount() == 0)
                        return;

                    // Paging state is reset for the new source, and showLoader is set so its first
                    // page redraws the whole list.
                    showLoader = true;
                    source = offerProvider.getSource();
                    page = 0;
                    isOver = false;
                    // Offers occupied positions 1 to size, so removal starts at 1 and the header
                    // at 0 stays; with 10 offers the range is positions 1 to 10.
                    int removed = offers.size();
                    offers.clear();
                    offerAdapter.notifyItemRangeRemoved(1, removed);
                    // A page request for the old source still in flight must not hold back this
                    // one; its reply is dropped.
                    loading = false;
                    callOffersAPI();
                }
            });
        }

        @Override
        public int getItemCount() {
            return offerProviders.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img;
            TextView offers;
            View root;

            public ViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);
                offers = (TextView) itemView.findViewById(R.id.couponTitle);

                root = itemView.findViewById(R.id.root);

                // The cast requires root's parent in coupon_item to be a FrameLayout. Each tile is
                // half the outer list's width, 540 px for a 1080 px list; width is already set
                // here because the first request starts in onGlobalLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
                params.width = width / 2;
                root.setLayoutParams(params);

            }
        }


    }

    /**
     * An RecyclerView ItemDecoration that is used to apply margin to the items.
     */
    public class RecyclerViewMargin extends RecyclerView.ItemDecoration {
        private final int columns;
        /**
         * Offset in pixels applied below and to the right of every item, and also to the left of
         * the first.
         */
        private int margin;

        /**
         * Constructor for the RecyclerViewMargin.
         *
         * @param margin  the margin to be applied on each item.
         * @param columns the number of columns; stored but not used for the offsets.
         */
        public RecyclerViewMargin(@IntRange(from = 0) int margin, @IntRange(from = 0) int columns) {
            this.margin = margin;
            this.columns = columns;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With margin 10, every item gets 10 below and on its right, and only adapter position
            // 0 also gets 10 on its left. Gaps between tiles are therefore 10, and the strip
            // starts and ends 10 from its edges.
            outRect.bottom = margin;

            if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() == 0) {
                outRect.left = margin;
                outRect.right = margin;
            } else {
                outRect.right = margin;
            }
        }
    }
}

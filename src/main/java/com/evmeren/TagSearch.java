package com.evmeren;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.evmeren.adapter.AdapterBios;
import com.evmeren.fragment.FragmentBios;
import com.evmeren.model.ModelBios;
import com.evmeren.model.ModelTags;
import com.evmeren.retrofit.RetrofitHelper;
import com.evmeren.utility.DatabaseHandler;
import com.evmeren.utility.MyLinearLayoutManager;
import com.evmeren.utility.PrefManager;
import com.evmeren.utility.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Activity that displays bios related to a selected tag
 */
public class TagSearch extends BasicStatusBarActivity {

    private RecyclerView recyclerViewSearch;
    private AdapterBios adapterBios;
    private ArrayList<ModelBios> list = new ArrayList<>();
    private ModelTags model;
    private TextView txtNoResultFound;
    private ProgressBar progressBarSearch;
    private boolean isLoading;
    private int page = 1;
    /**
     * One shared placeholder row is appended while the next page loads. It carries no sms id, and
     * onSuccess removes it by equality before new items are added.
     */
    private final ModelBios dummyForProgress = new ModelBios(Utility.VIEW_TYPE_LOADING);
    /**
     * Total bio count reported by the server. Paging stops once the list holds at least this many
     * bio rows (ad and loading rows are not counted).
     */
    private int total_sms = 0;
    public static final String EXTRA_MODEL_TAGS = "model";
    private int totalItemCount, lastVisibleItem;
    /**
     * The next page is requested when the last visible row is within 5 rows of the end.
     */
    private int visibleThreshold = 5;
    private PrefManager prefManager;
    private DatabaseHandler db;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a tag model there is nothing to query, so the screen closes before any view or
        // request is set up.
        model = (ModelTags) getIntent().getSerializableExtra(EXTRA_MODEL_TAGS);
        if (model == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_tag_search);
        setToolbarTitle(model.name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = new DatabaseHandler(this);
        prefManager = MyApplication.getInstance().getPrefManager();

        // Load floating button
        initFabButton();

        // Tag search activity view components
        recyclerViewSearch = findViewById(R.id.recyclerViewSearch);
        progressBarSearch = findViewById(R.id.progressBarSearch);
        txtNoResultFound = findViewById(R.id.txtNoResultFound);

        // Set up RecyclerView for displaying Bios
        adapterBios = new AdapterBios(this, list, false);
        final MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recyclerViewSearch.setLayoutManager(layoutManager);
        recyclerViewSearch.setAdapter(adapterBios);

        // Show animation as data loads
        progressBarSearch.setVisibility(View.VISIBLE);
        getBio();

        // Handle clicking of bios
        adapterBios.setOnClickListener(new AdapterBios.OnClickListener() {
            @Override
            public void onLikeUnlikeClicked(ImageView imageViewLike, TextView txtLikes, ModelBios item, int pos) {
                // Rows without an sms id cannot be liked, so they are ignored.
                if (item.getSmsId() == null)
                    return;
                Utility.showInterstitialIfNeed(getApplicationContext());

                if (!Utility.isNetworkAvailable(getApplicationContext())) {
                    Utility.showInternetSnackBar(TagSearch.this);
                    return;
                }
                if (item.isFav()) {
                    // remove from fav
                    item.setFav(false);
                    db.deleteFav(item.getSmsId());
                    // Likes arrive as a string; an unparsable value counts as 0. The result is
                    // clamped at 0, so "0" or "abc" both become 0 rather than -1.
                    long likes = 0;
                    try {
                        likes = Long.parseLong(item.getLikes());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    --likes;
                    if (likes < 0)
                        likes = 0;
                    item.setLikes("" + likes);
                    txtLikes.setText("" + likes);

                    Toast.makeText(getApplicationContext(), "Removed from favorites", Toast.LENGTH_SHORT).show();
                    Intent inFavitemRemovedFromDb = new Intent(FragmentBios.INTENT_FILTER_FAV_REMOVED);
                    inFavitemRemovedFromDb.putExtra(FragmentBios.EXTRA_FAVE_REMOVE_OR_ADDED_SMS_ID, item.getSmsId());
                    sendBroadcast(inFavitemRemovedFromDb);
                } else {
                    // The rater counter stops growing once it reaches 16.
                    if (prefManager.getAppRaterCounter() <= 15)
                        prefManager.setAppRaterCounter(prefManager.getAppRaterCounter() + 1);

                    item.setFav(true);
                    // Guards against a second favourite row for the same id.
                    if (!db.checkIsFav(item.getSmsId()))
                        db.addToFav(item);
                    // Same parsing as above. A negative stored value is reset to 0, so "-5" gives
                    // -4 and then 0.
                    long likes = 0;
                    try {
                        likes = Long.parseLong(item.getLikes());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    ++likes;
                    if (likes < 0)
                        likes = 0;
                    item.setLikes("" + likes);
                    txtLikes.setText("" + likes);

                    Toast.makeText(getApplicationContext(), "Added to favorites", Toast.LENGTH_SHORT).show();
                    Intent inFavItemAddedFromDb = new Intent(FragmentBios.INTENT_FILTER_FAV_ADDED);
                    inFavItemAddedFromDb.putExtra(FragmentBios.EXTRA_FAVE_REMOVE_OR_ADDED_SMS_ID, item.getSmsId());
                    sendBroadcast(inFavItemAddedFromDb);
                }
                // Keeps one entry per item in the shared list and moves the latest change to the
                // end.
                ArrayList<ModelBios> listLikeUnlike = Utility.listLikeUnlike;
                if (listLikeUnlike.contains(item))
                    listLikeUnlike.remove(item);
                listLikeUnlike.add(item);

                Utility.setLike(item.getSmsId(), item.isFav());
            }

            @Override
            public void onPreviewClicked(ModelBios item, int pos) {
                Intent inBios = new Intent(TagSearch.this, PreviewBio.class);
                inBios.putExtra(PreviewBio.EXTRA_MODEL_BIOS, item);
                startActivity(inBios);
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });

        fabGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewSearch.smoothScrollToPosition(0);
            }
        });

        // Load the next page when scrolled near the end of the list
        recyclerViewSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // The button appears once the 15th row (index 14) is fully visible. When no row is
                // fully visible (NO_POSITION), the current button state is kept.
                if (lastCompletelyVisibleItem != RecyclerView.NO_POSITION && lastCompletelyVisibleItem >= 14)
                    showFabButton();
                else if (lastCompletelyVisibleItem != RecyclerView.NO_POSITION)
                    hideFabButton();
                // Without network no page is requested, and isLoading is left unchanged.
                if (!Utility.isNetworkAvailable(TagSearch.this))
                    return;
                if (!isLoading) {
                    // Example: with 20 items and the last visible index at 15, 20 <= 15 + 5, so
                    // the next page loads.
                    if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        int listingCount = 0;
                        for (ModelBios bio : list) if (bio.viewType == Utility.VIEW_TYPE_LISTING) listingCount++;
                        if (listingCount >= total_sms) {
                            isLoading = false;
                        } else {
                            isLoading = true;
                            list.add(dummyForProgress);
                            // The insert notification is posted because the adapter should not be
                            // changed while RecyclerView is dispatching a scroll callback.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapterBios.notifyItemInserted(list.size() - 1);
                                }
                            });
                            // The page number is increased before getBio, because the request
                            // reads it.
                            ++page;
                            getBio();
                        }
                    }
                }
            }
        });
    }

    /**
     * Get the bios from a selected tag.
     */
    private void getBio() {
        txtNoResultFound.setVisibility(View.GONE);

        // Offline nothing is asked: the spinner stops and the no-internet snackbar shows.
        if (!Utility.isNetworkAvailable(this)) {
            progressBarSearch.setVisibility(View.GONE);
            Utility.showInternetSnackBar(this);
            return;
        }

        // Blocks the scroll listener from starting another page while this request is running.
        isLoading = true;
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        HashMap<String, String> fields = retrofitHelper.getFieldMap();
        fields.put("page", String.valueOf(page));
        fields.put("with_content", "yes");
        fields.put("limit", "" + 20);
        fields.put("order_by", "likes");
        Call<ResponseBody> call = retrofitHelper.api().getData("tags/" + model.id, fields);
        retrofitHelper.callApi(call, new RetrofitHelper.ConnectionCallBack() {
            @Override
            public void onSuccess(@NotNull Response<ResponseBody> response) {
                // The placeholder is removed before parsing, so new rows follow the real ones.
                // After removal, list.size() equals its old index; for example, the placeholder at
                // index 20 in 21 rows gives 20.
                if (list.contains(dummyForProgress)) {
                    list.remove(dummyForProgress);
                    adapterBios.notifyItemRemoved(list.size());
                }

                try {
                    if (response.body() != null) {
                        String output = response.body().string();
                        if (output != null) {
                            try {
                                JSONObject root = new JSONObject(output.trim());
                                // The total is refreshed from every response that includes it.
                                if (root.has("count"))
                                    total_sms = root.getInt("count");
                                if (root.has("data")) {
                                    JSONArray jsonArray = root.getJSONArray("data");
                                    if (jsonArray.length() > 0) {
                                        ArrayList<String> listFavSmsIds = db.getAllFavSmsIds();
                                        boolean isAdmobBanner = MyApplication.getInstance().isNotNativeAndNotFbThenAdmobBanner();
                                        Utility.parseRes(list, jsonArray, listFavSmsIds, isAdmobBanner);
                                    } else {
                                        // An empty data array shows the no-result text, on any
                                        // page.
                                        txtNoResultFound.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reset after every outcome so that scrolling can request again.
                isLoading = false;
                adapterBios.notifyDataSetChanged();
                progressBarSearch.setVisibility(View.GONE);
            }

            @Override
            public void onError(int code, @Nullable String body) {
                // Clears the loading state and the placeholder on failure, and steps the page
                // back, so that a later scroll retries the same page.
                if (list.remove(dummyForProgress)) {
                    adapterBios.notifyItemRemoved(list.size());
                    --page;
                }
                isLoading = false;
                adapterBios.notifyDataSetChanged();
                progressBarSearch.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }
}

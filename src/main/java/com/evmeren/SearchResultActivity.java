/*
 * Runs a bio search and lists the results with like, preview and share actions. The query comes
 * from the intent and is placed in the MaterialSearchView; each submit clears the list and calls
 * getBio. getBio asks BioManager.search and appends the parsed response to the list the adapter
 * shares. The scroll listener toggles a go-to-top button, and near the end it adds a loading
 * placeholder and calls getBio again while fewer items are held than total_sms; isLoading keeps
 * those loads from overlapping. Like taps update the local favourites database and the shown
 * count, then broadcast the change to FragmentBios.
 */
package com.evmeren;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeren.adapter.AdapterBios;
import com.evmeren.fragment.FragmentBios;
import com.evmeren.model.ModelBios;
import com.evmeren.utility.BioManager;
import com.evmeren.utility.DatabaseHandler;
import com.evmeren.utility.DefaultModule;
import com.evmeren.utility.MyLinearLayoutManager;
import com.evmeren.utility.PhUtils;
import com.evmeren.utility.PrefManager;
import com.evmeren.utility.Utility;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;

public class SearchResultActivity extends BasicStatusBarActivity {



    public static final String EXTRA_SEARCH_STRING = "search_string";
    /**
     * Static, so other classes can read it without an instance; onResume sets it to true.
     */
    public static boolean isSearchOpened = false;
    private PrefManager prefManager;
    private RecyclerView recyclerViewSearch;
    private TextView txtNoResultFound;
    /**
     * The same list object is handed to AdapterBios, so every change to it here must be followed
     * by a notify call on adapterBios.
     */
    private ArrayList<ModelBios> list = new ArrayList<>();
    private AdapterBios adapterBios;
    private int page = 0;
    private String searchString;
    private boolean isLoading;
    /**
     * A single placeholder with the loading view type; the scroll listener adds this very instance
     * at the tail and getBio finds it with contains and removes it.
     */
    private final ModelBios dummyForProgress = new ModelBios(Utility.VIEW_TYPE_LOADING);
    /**
     * Length of the most recent response, not a running total; paging stops once the list holds at
     * least this many items.
     */
    private int total_sms = 0;
    private MaterialSearchView searchView;
    private View transparentSearchOverlay;
    private Bitmap blurBitmap;
    private ProgressBar progressBarSearch;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Rows from the end that trigger the next load: with 30 items and the last visible at index
     * 25, 30 <= 25 + 5, so a load starts.
     */
    private int visibleThreshold = 5;
    private String selectedLanguageId;
    /**
     * Set by a share tap and consumed by the next onResume, so the happy moment fires once after
     * returning from sharing.
     */
    private boolean isShareClicked = false;
    private DatabaseHandler db;

    private void getBio(final int page, final String search) {
        txtNoResultFound.setVisibility(View.GONE);

        // When offline, this returns before isLoading is set, so a later scroll can try again; the
        // spinner stops and the no-internet snackbar shows.
        if (!Utility.isNetworkAvailable(SearchResultActivity.this)) {
            progressBarSearch.setVisibility(View.GONE);
            Utility.showInternetSnackBar(this);
            return;
        }

        // Set before the request so the scroll listener cannot start a second load while this one
        // is running.
        isLoading = true;

        BioManager.INSTANCE.search(this, search, new Function1<JSONArray, Unit>() {
            @Override
            public Unit invoke(JSONArray res) {
                // The placeholder is removed before new items are parsed, so they append after the
                // real rows; e.g. with 20 rows and the placeholder at index 20, after removal size
                // is 20, the placeholder's old position.
                if (list.contains(dummyForProgress)) {
                    list.remove(dummyForProgress);
                    adapterBios.notifyItemRemoved(list.size());
                }
                try {
                    total_sms = res.length();
                    if (res.length() > 0) {
                        // Stored favourite ids are passed to Utility.parseRes along with the list,
                        // so it can build the new items with their favourite state.
                        ArrayList<String> fav_smsIds = db.getAllFavSmsIds();
                        Utility.parseRes(list, res, fav_smsIds, MyApplication.getInstance().isNotNativeAndNotFbThenAdmobBanner());
                    } else {
                        // An empty response shows the no-result text that getBio hid on entry.
                        txtNoResultFound.setVisibility(View.VISIBLE);
                    }
                    isLoading = false;
                    adapterBios.notifyDataSetChanged();
                    progressBarSearch.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            };
        });
    }

    private void initSearch() {
        searchView = findViewById(R.id.search_view);
        transparentSearchOverlay = findViewById(R.id.transparentSearchOverlay);

        searchView.setBackIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.back_arrow));
        searchView.setCloseIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.close));
        searchView.setHintTextColor(Color.LTGRAY);

        // The search field is shown inside post so it opens after the view is laid out; setQuery
        // with false fills in the text without submitting it.
        searchView.dismissSuggestions();

        searchView.post(new Runnable() {
            @Override
            public void run() {
                searchView.showSearch(false, false);
                searchView.setQuery(searchString, false);
            }
        });

        // The overlay is visible only while the field has focus; tapping it clears focus, which
        // hides it again through this listener.
        searchView.setOnFocusChangeListenerCustom(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    transparentSearchOverlay.setVisibility(View.VISIBLE);

                } else {
                    transparentSearchOverlay.setVisibility(View.GONE);
                }
            }
        });

        transparentSearchOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.clearFocus();
            }
        });

        searchView.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the back callback first lets the dispatch leave the screen instead of
                // being caught by it again.
                onBackPressedCallback.setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        searchView.setBackgroundColor(getColorCompat(android.R.color.transparent));

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only an exactly empty query is rejected; a query made of spaces is still
                // searched.
                if (query.equals("")) {
                    showMessage(getString(R.string.please_enter_search_text));
                    return false;
                }
                searchString = query;
                // A new search throws away the old results and resets paging before loading.
                list.clear();
                adapterBios.notifyDataSetChanged();
                progressBarSearch.setVisibility(View.VISIBLE);
                page = 0;
                getBio(page, searchString);

                // Clearing focus also hides the overlay through the focus listener.
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false with no other work means results change only on submit, not
                // while typing.
                return false;
            }

            ;
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        setToolbarTitle(getString(R.string.search));

        searchString = getIntent().getStringExtra(EXTRA_SEARCH_STRING);

        db = new DatabaseHandler(this);

        prefManager = MyApplication.getInstance().getPrefManager();

        recyclerViewSearch = findViewById(R.id.recyclerViewSearch);
        progressBarSearch = findViewById(R.id.progressBarSearch);
        txtNoResultFound = findViewById(R.id.txtNoResultFound);

        selectedLanguageId = prefManager.getSelectedLanguageId();

        adapterBios = new AdapterBios(SearchResultActivity.this, list, false, new AdapterBios.Listener() {
            @Override
            public void onShareClicked(String message) {
                isShareClicked = true;

                Context activity = SearchResultActivity.this.activity;
                DefaultModule.share(activity, activity.getString(R.string.app_name), message);
            }
        });
        final MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recyclerViewSearch.setLayoutManager(layoutManager);
        recyclerViewSearch.setAdapter(adapterBios);
        initSearch();

        setUpBaseViews();

        progressBarSearch.setVisibility(View.VISIBLE);

        getBio(page, searchString);

        adapterBios.setOnClickListener(new AdapterBios.OnClickListener() {
            @Override
            public void onLikeUnlikeClicked(final ImageView imgLike, final TextView txtLikes, final ModelBios bio, int position) {

                // Bios with no sms id cannot be stored or broadcast, so the tap is ignored.
                if (bio.getSmsId() == null) {
                    return;
                }

                // The ad call comes before the network check, so it runs even when the tap then
                // stops for being offline.
                PhUtils.INSTANCE.showInterstitialAd(SearchResultActivity.this);

                if (!Utility.isNetworkAvailable(getApplicationContext())) {
                    Utility.showInternetSnackBar(SearchResultActivity.this);
                    return;
                }


                // Stays 0 when getLikes does not parse: unliking then shows 0 after the clamp,
                // liking shows 1.
                long likes = 0;

                if (bio.isFav()) {

                    bio.setFav(false);

                    db.deleteFav(bio.getSmsId());

                    try {
                        likes = Long.parseLong(bio.getLikes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    likes--;

                    // Keeps the count from going below zero when a stored count of 0 is unliked.
                    if (likes < 0) likes = 0;
                    bio.setLikes(likes + "");
                    txtLikes.setText(likes + "");

                    Toast.makeText(getApplicationContext(), getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT).show();

                    // The broadcast carries the sms id, so other screens listening for this filter
                    // can update their copy of the bio.
                    Intent i = new Intent(FragmentBios.INTENT_FILTER_FAV_REMOVED);
                    i.putExtra(FragmentBios.EXTRA_FAVE_REMOVE_OR_ADDED_SMS_ID, bio.getSmsId());
                    sendBroadcast(i);

                } else {

                    // The counter rises only while it is 15 or less, so it stops at 16: 15 becomes
                    // 16, then no more increments.
                    if (prefManager.getAppRaterCounter() <= 15)
                        prefManager.setAppRaterCounter(prefManager.getAppRaterCounter() + 1);


                    bio.setFav(true);

                    // Checking first keeps a second favourite row for the same sms id out of the
                    // database.
                    if (!db.checkIsFav(bio.getSmsId())) {
                        db.addToFav(bio);
                    }

                    try {
                        likes = Long.parseLong(bio.getLikes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    likes++;

                    if (likes < 0) likes = 0;
                    bio.setLikes(likes + "");
                    txtLikes.setText(likes + "");

                    Toast.makeText(getApplicationContext(), getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();

                    Intent i = new Intent(FragmentBios.INTENT_FILTER_FAV_ADDED);
                    i.putExtra(FragmentBios.EXTRA_FAVE_REMOVE_OR_ADDED_SMS_ID, bio.getSmsId());
                    sendBroadcast(i);
                }

                // Called after either branch, so it receives the bio with its favourite flag and
                // like count already updated.
                Utility.likeBio(SearchResultActivity.this, bio);
            }

            @Override
            public void onPreviewClicked(ModelBios bio, int position) {
                Intent intent = new Intent(SearchResultActivity.this, PreviewBio.class);
                intent.putExtra(PreviewBio.EXTRA_MODEL_BIOS, bio);
                startActivity(intent);
                // slide_in_top enters the preview from above, and PreviewBio leaves with
                // slide_out_down.
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });

        fabGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerViewSearch.smoothScrollToPosition(0);
            }
        });

        recyclerViewSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // The button appears once the 15th row (index 14) is fully visible. NO_POSITION
                // leaves it as it was.
                if (lastCompletelyVisibleItem != RecyclerView.NO_POSITION && lastCompletelyVisibleItem >= 14) {
                    showFabButton();
                } else if (lastCompletelyVisibleItem != RecyclerView.NO_POSITION) {
                    hideFabButton();
                }

                // While offline, only the go-to-top button is updated and no page is requested.
                if (!Utility.isNetworkAvailable(SearchResultActivity.this)) {
                    return;
                }

                // Load the next page when the end of the list comes near
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    // With a response of 20 items and 20 in the list, nothing more is loaded and
                    // the listener returns.
                    if ((list.size() >= total_sms)) {
                        isLoading = false;
                        return;
                    }

                    isLoading = true;

                    list.add(dummyForProgress);
                    // The insert notice is posted because RecyclerView rejects adapter change
                    // notices made from inside a scroll callback.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapterBios.notifyItemInserted(list.size() - 1);
                        }
                    });

                    page++;

                    getBio(page, searchString);

                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        isSearchOpened = true;

        MyApplication.getInstance().trackScreenView(getString(R.string.search_result));

        // The flag is cleared before the call so later resumes do not fire the happy moment again.
        if (isShareClicked) {
            isShareClicked = false;
            PhUtils.INSTANCE.onHappyMoment(SearchResultActivity.this,0);
        }
    }
}

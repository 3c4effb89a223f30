/*
 * Screen that lists the bios the user marked as favorites, read from the local database in the
 * background on every resume. When the device is online, tapping the like control deletes the
 * favorite, removes its row and any ad row right after it, and broadcasts the removed SMS ID for
 * FragmentBios. Tapping a row opens PreviewBio, and a go-to-top button appears after scrolling
 * down. Interstitial ads are shown on open and queued on back.
 */
package com.evmeren;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeren.adapter.AdapterFavBios;
import com.evmeren.model.ModelBios;
import com.evmeren.fragment.FragmentBios;
import com.evmeren.utility.DatabaseHandler;
import com.evmeren.utility.MyLinearLayoutManager;
import com.evmeren.utility.PhUtils;
import com.evmeren.utility.Utility;

import java.util.ArrayList;

public class MyFave extends BasicStatusBarActivity {

    public Toolbar toolbar;
    private DatabaseHandler db;
    private RecyclerView recyclerViewFav;
    private ArrayList<ModelBios> list = new ArrayList<>();
    private AdapterFavBios adapterBios;
    private View txtMessageEmpty;

    /**
     * Queues an interstitial for the next activity, then closes this screen.
     */
    @Override
    public void handleBackPress() {
        PhUtils.INSTANCE.showInterstitialAdOnNextActivity(this);
        finish();
    }

    private void getFavBio() {
        // The list is emptied and redrawn before the load so that old rows don't stay on screen
        // while the query runs.
        list.clear();
        adapterBios.notifyDataSetChanged();
        // The rows are read in the background and added to the adapter's list on the UI thread.
        new AsyncTask<Void, Void, ArrayList<ModelBios>>() {
            @Override
            public void onPostExecute(ArrayList<ModelBios> favs) {
                super.onPostExecute(favs);
                list.addAll(favs);
                adapterBios.notifyDataSetChanged();
                // The empty message is shown when nothing loaded and hidden otherwise. The
                // happy-moment call runs only when at least one favorite exists.
                if (list.size() <= 0) {
                    txtMessageEmpty.setVisibility(View.VISIBLE);
                } else {
                    txtMessageEmpty.setVisibility(View.GONE);
                    PhUtils.INSTANCE.onHappyMoment(MyFave.this, 300);
                }
            }

            @Override
            public ArrayList<ModelBios> doInBackground(Void... voids) {
                // isNotNativeAndNotFbThenAdmobBanner() always returns false, so the query always
                // receives false.
                return db.getAllFav(MyApplication.getInstance().isNotNativeAndNotFbThenAdmobBanner());
            }
        }.execute();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_fave);
        setToolbarTitle(getString(R.string.my_favorites));

        toolbar = findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        initBaseViews();
        db = new DatabaseHandler(this);

        recyclerViewFav = findViewById(R.id.recyclerViewFav);
        txtMessageEmpty = findViewById(R.id.txtMessageEmpty);

        adapterBios = new AdapterFavBios(this, list, false);
        recyclerViewFav.setAdapter(adapterBios);

        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);

        recyclerViewFav.setLayoutManager(layoutManager);

        adapterBios.setOnClickListener(new AdapterFavBios.OnClickListenerFav() {
            @Override
            public void onLikeClicked(ModelBios bio, int position) {

                // When offline, only a snackbar is shown and the favorite stays.
                if (!Utility.isNetworkAvailable(getApplicationContext())) {
                    Utility.showInternetSnackBar(MyFave.this);
                } else {
                    db.deleteFav(bio.getSmsId());
                    ModelBios removedBio = list.remove(position);
                    String smsId = removedBio.getSmsId();

                    ModelBios nextRow = null;
                    // After the remove, the row now at position is the one that followed. For
                    // [bio0, bio1, ad, bio2], tapping bio1 leaves [bio0, ad, bio2]; get(1) finds
                    // the ad, which is then removed too. When the removed bio was last, get
                    // throws, the exception is caught, and nextRow stays null.
                    try {
                        nextRow = list.get(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (nextRow != null) {
                        // A following banner or native ad row is removed along with the bio,
                        // so it isn't left behind on its own.
                        if (nextRow.viewType == Utility.VIEW_TYPE_ADS_BANNER || nextRow.viewType == Utility.VIEW_TYPE_ADS_NATIVE_APP_INSTALL || nextRow.viewType == Utility.VIEW_TYPE_ADS_NATIVE_CONTENT) {
                            list.remove(position);
                        }
                    }
                    Intent intent = new Intent(FragmentBios.INTENT_FILTER_FAV_REMOVED);
                    intent.putExtra(FragmentBios.EXTRA_FAVE_REMOVE_OR_ADDED_SMS_ID, smsId);
                    sendBroadcast(intent);

                    // Cached view holders are dropped so that every row is rebound after the list
                    // shifts.
                    recyclerViewFav.getRecycledViewPool().clear();
                    adapterBios.notifyDataSetChanged();
                    showMessage(getString(R.string.removed_from_favorites));

                    // The list can only shrink in this handler, so the message is only ever shown
                    // here, never hidden.
                    if (list.size() <= 0) {
                        txtMessageEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPreviewClicked(ModelBios modelBios, int position) {
                Intent intent = new Intent(MyFave.this, PreviewBio.class);
                intent.putExtra(PreviewBio.EXTRA_MODEL_BIOS, modelBios);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });

        fabGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewFav.smoothScrollToPosition(0);
            }
        });

        recyclerViewFav.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button appears once the last fully visible row is index 14 or higher (the
                // fifteenth row) and hides below that. NO_POSITION, returned when no row is fully
                // visible, leaves the button as it is.
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisibleItem != RecyclerView.NO_POSITION && lastVisibleItem >= 14) {
                    showFabButton();
                } else if (lastVisibleItem != RecyclerView.NO_POSITION) {
                    hideFabButton();
                }
            }
        });
        PhUtils.INSTANCE.showInterstitialAd(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through the back dispatcher, the same as the toolbar navigation icon.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView(getString(R.string.my_favorite));
        // Reloaded on every resume so that the list matches the database each time the screen
        // returns to the front.
        getFavBio();
    }
}

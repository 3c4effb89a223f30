/*
 * Shows a paged list of bios with pull to refresh, fetched through BioManager for one sort order
 * taken from the fragment arguments; a tab position from the same arguments turns on tab-specific
 * behaviour. Each page is asked for with getBio, and the answer comes back in
 * addBioReceiverCallBack on the UI thread. That callback parses into the shared list, sets the
 * paging limit for the selected type, and saves the first loaded batch to the offline table. The
 * scroll listener adds a loading row and asks for the next page near the end of the list, while
 * isLoading blocks overlapping requests. Broadcast receivers keep favourite flags and like counts
 * in step with changes made elsewhere, and reload from page 0 when the type or language changes;
 * offline, rows come from the database cache.
 */
package com.evmeren.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.evmeren.MainActivity;
import com.evmeren.MyApplication;
import com.evmeren.PreviewBio;
import com.evmeren.R;
import com.evmeren.SearchResultActivity;
import com.evmeren.adapter.AdapterBios;
import com.evmeren.model.ModelBios;
import com.evmeren.utility.BioManager;
import com.evmeren.utility.DatabaseHandler;
import com.evmeren.utility.DefaultModule;
import com.evmeren.utility.FragmentInterface;
import com.evmeren.utility.MyLinearLayoutManager;
import com.evmeren.utility.PhUtils;
import com.evmeren.utility.PrefManager;
import com.evmeren.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentBios extends BaseFragment implements FragmentInterface {


    /**
     * The same instance is handed to AdapterBios and is only changed in place, never reassigned,
     * so each change here is followed by an adapter notify call.
     */
    private ArrayList<ModelBios> list = new ArrayList<>();
    private AdapterBios adapterBios;
    public ImageView btnGoToTop;
    /**
     * Read from the arguments in onCreateView and again by the type and language receivers; it is
     * passed to every request and picks which offline table is read and written.
     */
    private String order = Utility.ORDER_NEW_TO_OLD; //popular or nto
    /**
     * Zero-based index of the last page asked for. The scroll listener raises it before each
     * request and the refresh paths set it back to 0, so a callback whose pageId differs from it
     * is stale.
     */
    private int page = 0;
    /**
     * Tab position from the arguments: 0 turns on popular tab mode and the edit-bio tooltip, and 2
     * turns on the featured header and the adapter's flag.
     */
    private int pos = 0;
    /**
     * Item count at which paging stops. It starts at 0 and swipe refresh sets it back to 0, so no
     * next page is asked for until a response for the first page sets it.
     */
    private int total_sms = 0;
    private RecyclerView recyclerViewBios;
    public static final String EXTRA_ORDER = "extra_order";
    public static final String EXTRA_POS = "position";
    public static final String EXTRA_FAVE_REMOVE_OR_ADDED_SMS_ID = "sms_id";
    public static final String INTENT_FILTER_FAV_REMOVED = "com.evmeren.fav.item.removed.from.db";
    public static final String INTENT_FILTER_FAV_ADDED = "com.evmeren.fav.item.added.from.db";
    public static final String INTENT_FILTER_BIO_TYPE_CHANGED = "com.evmeren.bio.type.changed.pref";
    public static final String INTENT_FILTER_LANGUAGE_CHANGED = "com.evmeren.bio.language_changed";


    /**
     * True from the moment getBio sends a request until its callback runs, so the scroll listener
     * does not fire a second page request on every scroll event.
     */
    private boolean isLoading = false;
    /**
     * With 25 items loaded, a next page is asked for once the last visible position reaches 20,
     * because 25 <= 20 + 5.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * A single placeholder instance, appended while a next page loads and removed again by the
     * callback, so at most one of it sits in the list at a time.
     */
    private final ModelBios dummyForProgress = new ModelBios(Utility.VIEW_TYPE_LOADING);

    private DatabaseHandler db;
    private SwipeRefreshLayout swipeToRefreshBio;

    private View layoutFeaturedHeader;
    private View txtBtnFeaturedYes;
    private View txtBtnFeaturedNo;
    private PrefManager prefManager;

    private boolean isTop20BioAdded = false;
    /**
     * Set when the user shares, and read once in onResume after returning from the share screen.
     */
    private boolean isShareClicked = false;

    /**
     * Finds the rows whose sms id matches the broadcast extra, clears their favourite flag and
     * lowers their like count by one; a likes string that fails to parse counts as 0.
     */
    private BroadcastReceiver receiverFaveRemoved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String smsId = intent.getStringExtra(EXTRA_FAVE_REMOVE_OR_ADDED_SMS_ID);

                Log.d("myFavOut", smsId + "  List size : " + list.size());
                // Every row is checked, so if the same bio appears more than once, each copy is
                // updated.
                for (int i = 0; i < list.size(); i++) {
                    ModelBios m = list.get(i);
                    if (m != null && m.getSmsId() != null && m.getSmsId().equals(smsId)) {
                        Log.d("myFav", m.getSmsId());
                        m.setFav(false);

                        long likes = 0;
                        try {
                            likes = Long.parseLong(m.getLikes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        likes--; // here its -- beacuse it becomes unlike
                        m.setLikes("" + likes);

                    }
                }

                // Several rows may have changed, so the whole list is rebound.
                adapterBios.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };


    /**
     * Mirrors the removal receiver: matching rows are marked as favourite and their like count
     * goes up by one.
     */
    private BroadcastReceiver receiverFaveAdded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String smsId = intent.getStringExtra(EXTRA_FAVE_REMOVE_OR_ADDED_SMS_ID);

                for (ModelBios m : list) {

                    if (m != null && m.getSmsId() != null && m.getSmsId().equals(smsId)) {
                        Log.d("myFav", m.getSmsId());
                        m.setFav(true);
                        long likes = 0;
                        try {
                            likes = Long.parseLong(m.getLikes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        likes++; // here its ++ beacuse it becomes like
                        m.setLikes("" + likes);
                    }
                }
                adapterBios.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Offline, this only stops the spinner and keeps the current rows. Online, it empties the
     * list, goes back to page 0, reads the order again and asks for the first page with the newly
     * selected type.
     */
    private BroadcastReceiver receiverBioTypeChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Utility.isNetworkAvailable(getActivity())) {
                Utility.showInternetSnackBar(getActivity());
                swipeToRefreshBio.setRefreshing(false);
                return;
            }

            list.clear();
            adapterBios.notifyDataSetChanged();

            page = 0;
            order = getArguments().getString(EXTRA_ORDER);

            try {
                // Scrolling is wrapped so that a failure here does not stop the reload that
                // follows.
                recyclerViewBios.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            swipeToRefreshBio.setRefreshing(true);

            getBio(page, order, prefManager.getSelectedType());


        }
    };

    /**
     * Reloads from page 0 like the type receiver but without scrolling, then tries the edit
     * tooltip when this fragment's languageId equals the language saved in preferences.
     */
    private BroadcastReceiver receiverLanguageChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Utility.isNetworkAvailable(getActivity())) {
                Utility.showInternetSnackBar(getActivity());
                swipeToRefreshBio.setRefreshing(false);
                return;
            }

            list.clear();
            adapterBios.notifyDataSetChanged();

            page = 0;
            order = getArguments().getString(EXTRA_ORDER);
            swipeToRefreshBio.setRefreshing(true);

            getBio(page, order, prefManager.getSelectedType());
            if (languageId.equals(prefManager.getSelectedLanguageId())) {
                showTooltipOnEditBio();
            }
        }
    };


    @SuppressLint("StaticFieldLeak")
    private void addTop20InDbBackground(final ArrayList<ModelBios> list) {
        // The order field is read when the background work runs, not when this method is called,
        // and it picks which offline table receives the rows.
        new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                if (order.equals(Utility.ORDER_NEW_TO_OLD)) { //adding records in db
                    db.addOfflineBioNTO(list);
                } else {
                    db.addOfflineBioPopular(list);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.d("myTop20", "inserted top 20" + order);

            }
        }.execute();

    }


    /**
     * Returns early when the fragment is not attached, since requireContext would throw. isLoading
     * is set before the request, and the callback passes along the page number it was sent with,
     * which lets stale answers be told apart.
     */
    private void getBio(int pageId, String order, String selectedType) {
        if (!isAdded()) {
            return;
        }
        isLoading = true;
        BioManager.INSTANCE.getBio(requireContext(), pageId, order, selectedType, array -> {
            // The lambda returns null only to satisfy the callback's return type; the array may be
            // null, which addBioReceiverCallBack handles.
            addBioReceiverCallBack(pageId, array, selectedType);
            return null;
        });
    }


    /**
     * The bundle is expected to carry EXTRA_ORDER and EXTRA_POS, which onCreateView reads back.
     */
    public static FragmentBios newInstance(Bundle bundle) {
        FragmentBios fragment = new FragmentBios();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * When offline, cached bios for this order are shown if the list holds none yet (onCreateView
     * has already added them otherwise). Like changes queued in Utility.listLikeUnlike are copied
     * onto matching rows and then cleared, so each change is applied only once.
     */
    @Override
    public void fragmentBecameVisible() {
        try {

            if (!Utility.isNetworkAvailable(getActivity()) && list.isEmpty()) {
                list.addAll(db.getOfflineBios(order));
                adapterBios.notifyDataSetChanged();
            }

            if (!Utility.listLikeUnlike.isEmpty()) {

                for (int i = 0; i < list.size(); i++) {
                    ModelBios m = list.get(i);
                    // If listLikeUnlike holds more than one entry for the same id, the last one
                    // wins, because every entry is applied in turn.
                    for (ModelBios likeUnlikeModel : Utility.listLikeUnlike) {
                        if (m != null && m.getSmsId() != null && m.getSmsId().equals(likeUnlikeModel.getSmsId())) {
                            Log.d("change : ", m.getLikes() + " To " + likeUnlikeModel.getLikes());
                            m.setLikes(likeUnlikeModel.getLikes());
                            m.setFav(likeUnlikeModel.isFav());
                        }
                    }
                }
                Utility.listLikeUnlike.clear();
                adapterBios.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bios, container, false);
        // The four receivers are registered for the life of the view and unregistered in
        // onDestroyView, so each view registers and releases them exactly once.
        getActivity().registerReceiver(receiverFaveRemoved, new IntentFilter(INTENT_FILTER_FAV_REMOVED));
        getActivity().registerReceiver(receiverFaveAdded, new IntentFilter(INTENT_FILTER_FAV_ADDED));
        getActivity().registerReceiver(receiverBioTypeChanged, new IntentFilter(INTENT_FILTER_BIO_TYPE_CHANGED));
        getActivity().registerReceiver(receiverLanguageChanged, new IntentFilter(INTENT_FILTER_LANGUAGE_CHANGED));

        order = getArguments().getString(EXTRA_ORDER);
        pos = getArguments().getInt(EXTRA_POS, 0);

        prefManager = MyApplication.getInstance().getPrefManager();
        db = new DatabaseHandler(getActivity());
        recyclerViewBios = view.findViewById(R.id.recyclerViewBios);
        swipeToRefreshBio = view.findViewById(R.id.swipeToRefreshBio);

        layoutFeaturedHeader = view.findViewById(R.id.layoutFeaturedHeader);
        txtBtnFeaturedNo = view.findViewById(R.id.txtBtnFeaturedNo);
        txtBtnFeaturedYes = view.findViewById(R.id.txtBtnFeaturedYes);

        // Hidden by default, and shown only on tab 2 until the user taps yes or no, which saves
        // that it was shown.
        layoutFeaturedHeader.setVisibility(View.GONE);
        btnGoToTop = view.findViewById(R.id.imageViewToTheTopTemplates);


        if (pos == 2 && !prefManager.isFeaturedHeaderIsShown()) {
            layoutFeaturedHeader.setVisibility(View.VISIBLE);

            txtBtnFeaturedYes.setBackgroundResource(Utility.getClickableBGBorderLess(getContext()));
            txtBtnFeaturedNo.setBackgroundResource(Utility.getClickableBGBorderLess(getContext()));

            txtBtnFeaturedYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefManager.setFeaturedHeaderIsShown();
                    // Tapping yes hides the header after two seconds, and the null check guards
                    // that delayed run. Tapping no hides it at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (layoutFeaturedHeader != null)
                                layoutFeaturedHeader.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            });
            txtBtnFeaturedNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefManager.setFeaturedHeaderIsShown();
                    layoutFeaturedHeader.setVisibility(View.GONE);
                }
            });
        }

        swipeToRefreshBio.setColorSchemeColors(getColorCompat(R.color.colorPrimary));
        // The adapter gets the shared list, a flag for tab 2 and a share callback that marks the
        // share for onResume.
        adapterBios = new AdapterBios(getActivity(), list, pos == 2, new AdapterBios.Listener() {

            @Override
            public void onShareClicked(String text) {
                isShareClicked = true;
                DefaultModule.share(
                    requireActivity(),
                    requireContext().getString(R.string.app_name),
                    text
                );
            }
        });


        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getActivity());
        recyclerViewBios.setLayoutManager(layoutManager);
        recyclerViewBios.setAdapter(adapterBios);
        if (pos == 0) {
            adapterBios.setPopularTab(true);
        }

        // The spinner runs until the first callback or the offline branch below turns it off.
        swipeToRefreshBio.setRefreshing(true);

        swipeToRefreshBio.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                // Offline, a refresh keeps what is already shown instead of emptying the list.
                if (!Utility.isNetworkAvailable(getActivity())) {
                    Utility.showInternetSnackBar(getActivity());
                    swipeToRefreshBio.setRefreshing(false);
                    return;
                }
                list.clear();
                adapterBios.notifyDataSetChanged();
                // Resetting the limit stops paging requests until the fresh first page sets it
                // again.
                total_sms = 0;
                page = 0;
                getBio(page, order, prefManager.getSelectedType());
            }
        });

        btnGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewBios.smoothScrollToPosition(0);
            }
        });

        recyclerViewBios.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The go-to-top button and the MainActivity tab tooltip appear once the last
                // visible index is 20 or more; an index of -1 means no row is laid out yet.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (lastVisibleItem != -1 && lastVisibleItem >= 20) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showTooltipOnTab();
                    }
                    btnGoToTop.setVisibility(View.VISIBLE);
                } else {
                    btnGoToTop.setVisibility(View.GONE);
                }
                // Paging needs the network, but the go-to-top logic above still runs offline.
                if (!Utility.isNetworkAvailable(getActivity())) {
                    return;
                }

                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    // Once the loaded rows reach the limit for the selected type, no further page
                    // is asked for.
                    if (list.size() >= total_sms) {
                        isLoading = false;
                        return;
                    }

                    isLoading = true;

                    list.add(dummyForProgress);


                    // The insert notification is posted to run after this scroll callback, because
                    // RecyclerView does not allow adapter change notifications while it is
                    // dispatching a scroll.
                    recyclerView.post(() -> {
                        adapterBios.notifyItemInserted(list.size() - 1);
                    });
                    // The page number is raised before the request, so the callback's pageId
                    // equals page and its answer is kept.
                    page++;
                    getBio(page, order, prefManager.getSelectedType());
                }
            }
        });


        // The first page is always asked for. When offline, the cached rows for this order are
        // added at once and the spinner stops.
        getBio(page, order, prefManager.getSelectedType());
        if (!Utility.isNetworkAvailable(getActivity())) {
            Utility.showInternetSnackBar(getActivity());
            swipeToRefreshBio.setRefreshing(false);
            list.addAll(db.getOfflineBios(order));
            adapterBios.notifyDataSetChanged();
        }


        adapterBios.setOnClickListener(new AdapterBios.OnClickListener() {
            @Override
            public void onLikeUnlikeClicked(ImageView imgLike, final TextView view, final ModelBios model, final int position) {

                // Rows without an sms id cannot be liked and are ignored.
                if (model.getSmsId() == null) {
                    return;
                }

                if (getActivity() != null) {
                    // The interstitial call comes before the network check, so it also runs for
                    // taps made offline.
                    PhUtils.INSTANCE.showInterstitialAd(getActivity());
                }
                if (!Utility.isNetworkAvailable(getActivity())) {
                    Utility.showInternetSnackBar(getActivity());
                    return;
                }

                try {
                    // A tap toggles the state: an existing favourite is removed from the database
                    // and its likes drop by one but never below 0, so "3" becomes 2 and "0" stays
                    // 0.
                    if (model.isFav()) {

                        model.setFav(false);

                        db.deleteFav(model.getSmsId());

                        long likes = 0;
                        try {
                            likes = Long.parseLong(model.getLikes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        long newLikes = likes - 1;
                        if (newLikes < 0) newLikes = 0;
                        model.setLikes("" + newLikes);

                        view.setText("" + newLikes);
                        showMessage(getString(R.string.removed_from_favorites));

                    } else {


                        // The counter only rises while it is 15 or less, so repeated likes leave
                        // it at 16.
                        if (prefManager.getAppRaterCounter() <= 15)
                            prefManager.setAppRaterCounter(prefManager.getAppRaterCounter() + 1);


                        model.setFav(true);

                        // The check keeps a second favourite row for the same sms id out of the
                        // database.
                        if (!db.checkIsFav(model.getSmsId())) {
                            db.addToFav(model);
                        }

                        long likes = 0;
                        try {
                            likes = Long.parseLong(model.getLikes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        long newLikes = likes + 1;
                        if (newLikes < 0) newLikes = 0;
                        model.setLikes("" + newLikes);

                        view.setText("" + newLikes);
                        showMessage(getString(R.string.added_to_favorites));


                    }
                    if (getActivity() != null) {
                        // By this point the model already holds the new favourite flag and like
                        // count.
                        Utility.likeBio((AppCompatActivity) getActivity(), model);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPreviewClicked(ModelBios model, int position) {
                // The static flag lets a quick double tap open only one preview.
                if (!Utility.isClickedForPreview) {
                    Utility.isClickedForPreview = true;
                    Intent intent = new Intent(getActivity(), PreviewBio.class);
                    intent.putExtra(PreviewBio.EXTRA_MODEL_BIOS, model);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_top,
                            R.anim.slide_out_top);
                }
            }
        });

        return view;
    }


    private void addBioReceiverCallBack(int pageId, JSONArray array, String selectedType) {
        // An answer that arrives after the fragment is detached is ignored.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // A refresh, type or language change sets page back to 0; the answer to a next page
            // asked before it is dropped, so it never lands in the new list.
            if (pageId != page) return;
            // Only an answer for a next page, or a null answer, removes the placeholder. After
            // removal, list.size() equals the placeholder's old index: with 25 rows plus the
            // placeholder at 25, it notifies removal at 25.
            if ((pageId > 0 || array == null) && list.contains(dummyForProgress)) {
                list.remove(dummyForProgress);
                adapterBios.notifyItemRemoved(list.size());
            }


            if (array != null) {
                // Favourite ids from the database are passed in so that parsed rows can be marked
                // as favourites.
                ArrayList<String> favedSmsIdsInDb = db.getAllFavSmsIds();
                try {
                    Utility.parseRes(list, array, favedSmsIdsInDb, MyApplication.getInstance().isNotNativeAndNotFbThenAdmobBanner());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (MyApplication.getInstance().getPromoBanner() != null) {
                    Utility.addPromoBannerToList(list);
                }

                // The paging limit comes from the count field for the selected type. Any other
                // type leaves total_sms unchanged.
                if (selectedType.equals(Utility.BIO_TYPE_BOTH)) {
                    total_sms = bio_both_count;
                } else if (selectedType.equals(Utility.BIO_TYPE_BOY)) {
                    total_sms = bio_boy_count;
                } else if (selectedType.equals(Utility.BIO_TYPE_GIRL)) {
                    total_sms = bio_girl_count;
                }

                // Only the first response that carries data writes to the offline table. The flag
                // is never reset, so later refreshes and type changes do not write again. A copy
                // is passed, so the background write never reads the list while it changes here.
                if (!isTop20BioAdded) {
                    addTop20InDbBackground(new ArrayList<>(list));
                    isTop20BioAdded = true;
                }
            }

            // Loading ends here whether or not the answer held data, which also clears the spinner
            // and rebinds all rows.
            isLoading = false;
            swipeToRefreshBio.setRefreshing(false);
            adapterBios.notifyDataSetChanged();
            // A tooltip attempt follows every load; showTooltipOnEditBio checks for itself whether
            // it applies.
            showTooltipOnEditBio();
        });
    }

    @Override
    public void onDestroyView() {
        // Unregisters the four receivers registered in onCreateView.
        getActivity().unregisterReceiver(receiverFaveRemoved);
        getActivity().unregisterReceiver(receiverBioTypeChanged);
        getActivity().unregisterReceiver(receiverFaveAdded);
        getActivity().unregisterReceiver(receiverLanguageChanged);
        super.onDestroyView();
    }

    /**
     * Compared with the saved language id by the language receiver; it stays empty unless set from
     * outside.
     */
    public String languageId = "";

    /**
     * Paging limits used by the callback for the both, boy and girl types.
     */
    private final int bio_both_count = 6133;
    private final int bio_boy_count = 3510;
    private final int bio_girl_count = 1506;

    @Override
    public void onFabGoToTopClicked() {
        // The null check covers a call made before the view has been created.
        if (recyclerViewBios != null) {
            recyclerViewBios.smoothScrollToPosition(0);
        }
    }


    /**
     * In SearchResultActivity, when the search flag is set, favourite flags are reapplied from the
     * database; rows are only ever marked here, never unmarked. The flag is cleared two seconds
     * later.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (getActivity() instanceof SearchResultActivity) {

                if (SearchResultActivity.isSearchOpened) {
                    ArrayList<String> favSmsIds = db.getAllFavSmsIds();

                    if (!favSmsIds.isEmpty()) {
                        for (ModelBios model : list) {
                            if (model != null && model.getSmsId() != null && favSmsIds.contains(model.getSmsId())) {
                                Log.d("myFav", model.getSmsId());
                                model.setFav(true);
                            }
                        }
                    }
                }
                adapterBios.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SearchResultActivity.isSearchOpened = false;
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A share started in this fragment triggers the happy moment once on return, and the flag
        // is cleared first so the call is not repeated.
        if (isShareClicked && getActivity() instanceof AppCompatActivity) {
            isShareClicked = false;
            PhUtils.INSTANCE.onHappyMoment(
                (AppCompatActivity) getActivity(),
                0
            );
        }
    }


    /**
     * Only runs on tab 0, after the language tooltip has been shown and before the edit tooltip
     * has been shown. The work is posted so that rows are laid out before a view holder is looked
     * up.
     */
    public void showTooltipOnEditBio() {
        try {
            if (recyclerViewBios != null && pos == 0 && prefManager.isTooltipOnLanguageIsShown() && !prefManager.isTooltipOnEditBioShown()) {
                //show tooltip on edit bio

                recyclerViewBios.post(new Runnable() {
                    @Override
                    public void run() {

                        // With no rows laid out yet there is nothing to point at; a later load
                        // will try again.
                        if (recyclerViewBios.getChildCount() == 0)
                            return;

                        RecyclerView.ViewHolder holder = recyclerViewBios.findViewHolderForAdapterPosition(0);
                        if (holder == null) return;

                        // a promo banner at the top is skipped in favour of the next row
                        if (holder.getItemViewType() == Utility.VIEW_TYPE_PROMO_BANNER && recyclerViewBios != null) {
                            holder = recyclerViewBios.findViewHolderForAdapterPosition(1);
                        }
                        // Only a bound bio row has the edit button to point at.
                        if (holder == null || !(holder.itemView instanceof AdapterBios.RecyclerViewWrapper))
                            return;

                        AdapterBios.RecyclerViewWrapper bioRow = (AdapterBios.RecyclerViewWrapper) holder.itemView;
                        if (getActivity() != null) {

                            TapTargetView.showFor(getActivity(),
                                    TapTarget.forView(bioRow.imgBtnEditBio, getString(R.string.edit_bio), getString(R.string.now_you_can_edit_bio_and_save_it))
                                            .outerCircleColor(R.color.colorPrimary)      // Specify a color for the outer circle
                                            .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                                            .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                            .titleTextSize(22)                  // Specify the size (in sp) of the title text
                                            .titleTextColor(R.color.white)      // Specify the color of the title text
                                            .descriptionTextSize(16)            // Specify the size (in sp) of the description text
                                            .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                            .textColor(R.color.white)            // Specify a color for both the title and description text
                                            .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                                            .dimColor(R.color.black)            // If set, will dim behind the view with 30% opacity of the given color
                                            .drawShadow(true)                   // Whether to draw a drop shadow or not
                                            .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                                            .tintTarget(false)                   // Whether to tint the target view's color
                                            .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                            .targetRadius(40),                  // Specify the target radius (in dp)
                                    new TapTargetView.Listener() {
                                        // Tapping the highlighted target also presses the real
                                        // edit button, so the tooltip acts like the button.
                                        @Override
                                        public void onTargetClick(TapTargetView view) {
                                            super.onTargetClick(view);
                                            bioRow.imgBtnEditBio.performClick();
                                        }

                                        @Override
                                        public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                                            super.onTargetDismissed(view, userInitiated);
                                            prefManager.setTooltipOnEditBioIsShown();
                                        }
                                    });
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

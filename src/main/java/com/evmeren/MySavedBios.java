/*
 * Screen that lists the bios the user saved, read from the local database in the background on
 * each resume. Removing a bio deletes it from the database at once, drops its row and any ad row
 * right after it, and offers an undo snackbar that writes it back. A menu item clears all saved
 * bios after a yes/no dialog. Rows open PreviewBio, a go-to-top button appears after scrolling
 * down, and interstitials are shown on open and queued on back. Unlike MyFave, removal here needs
 * no network and sends no broadcast.
 */
package com.evmeren;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.evmeren.adapter.AdapterFavBios;
import com.evmeren.model.ModelBios;
import com.evmeren.utility.DatabaseHandler;
import com.evmeren.utility.MyLinearLayoutManager;
import com.evmeren.utility.PhUtils;
import com.evmeren.utility.Utility;

import java.util.ArrayList;

public class MySavedBios extends BasicStatusBarActivity {

    public Toolbar toolbar;
    private DatabaseHandler db;
    private RecyclerView recyclerViewFav;
    private ArrayList<ModelBios> list = new ArrayList<>();
    private AdapterFavBios adapterBios;
    private TextView txtMessageEmpty;

    /**
     * Queues an interstitial for the next activity before finishing.
     */
    @Override
    public void handleBackPress() {
        PhUtils.INSTANCE.showInterstitialAdOnNextActivity(this);
        finish();
    }

    private void getSavedBio() {
        // The list is cleared and redrawn first so that stale rows vanish while the query runs.
        list.clear();
        adapterBios.notifyDataSetChanged();
        // The rows are read in the background and added to the adapter's list on the UI thread.
        new AsyncTask<Void, Void, ArrayList<ModelBios>>() {
            @Override
            public void onPostExecute(ArrayList<ModelBios> saved) {
                super.onPostExecute(saved);
                list.addAll(saved);
                adapterBios.notifyDataSetChanged();
                // An empty result shows the message, any other hides it. The happy moment is
                // triggered only when saved bios exist.
                if (list.size() <= 0) {
                    txtMessageEmpty.setVisibility(View.VISIBLE);
                } else {
                    txtMessageEmpty.setVisibility(View.GONE);
                    PhUtils.INSTANCE.onHappyMoment(MySavedBios.this, 300);
                }
            }

            @Override
            public ArrayList<ModelBios> doInBackground(Void... voids) {
                // The flag passed is always false, the value that
                // isNotNativeAndNotFbThenAdmobBanner() returns.
                return db.getAllSaved(MyApplication.getInstance().isNotNativeAndNotFbThenAdmobBanner());
            }
        }.execute();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_saved_bios);
        setToolbarTitle(getString(R.string.my_saved_bios));

        toolbar = findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        initBaseViews();
        db = new DatabaseHandler(this);

        recyclerViewFav = findViewById(R.id.recyclerViewFav);
        txtMessageEmpty = findViewById(R.id.txtMessageEmpty);

        // The last argument is true here and false in MyFave; both screens use the same adapter
        // class.
        adapterBios = new AdapterFavBios(this, list, true);
        recyclerViewFav.setAdapter(adapterBios);

        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recyclerViewFav.setLayoutManager(layoutManager);

        adapterBios.setOnClickListener(new AdapterFavBios.OnClickListenerFav() {
            @Override
            public void onLikeClicked(ModelBios bio, int position) {
                // The database row is deleted first, and the list is then adjusted to match.
                db.deleteSaved(bio.getSmsId());
                ModelBios removedBio = list.remove(position);
                ModelBios nextRow = null;
                // After the remove, the index holds the row that followed: [bio0, bio1, ad, bio2]
                // with bio1 tapped becomes [bio0, ad, bio2], and the ad at index 1 is removed as
                // well. If the bio was last, get throws, the exception is caught, and nextRow
                // stays null.
                try {
                    nextRow = list.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (nextRow != null) {
                    // A following banner or native ad row is removed together with the bio.
                    if (nextRow.viewType == Utility.VIEW_TYPE_ADS_BANNER || nextRow.viewType == Utility.VIEW_TYPE_ADS_NATIVE_APP_INSTALL || nextRow.viewType == Utility.VIEW_TYPE_ADS_NATIVE_CONTENT) {
                        list.remove(position);
                    }
                }
                // Drops cached view holders so that rows are rebound after the shift.
                recyclerViewFav.getRecycledViewPool().clear();
                adapterBios.notifyDataSetChanged();
                // The undo action keeps removedBio and the position from this tap.
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.removed_from_saved), Snackbar.LENGTH_SHORT)
                        .setAction(getString(R.string.undo), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Undo writes the bio back to the database and reinserts it at its
                                // old index, or at the end when the list has since grown shorter
                                // (cleared). A row removed alongside it is not restored.
                                db.addToSaved(removedBio);
                                list.add(Math.min(position, list.size()), removedBio);
                                adapterBios.notifyDataSetChanged();
                                txtMessageEmpty.setVisibility(View.GONE);
                            }
                        }).show();
                // This runs when the snackbar appears, not after undo; undo hides the message
                // again itself.
                if (list.size() <= 0) {
                    txtMessageEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPreviewClicked(ModelBios modelBios, int position) {
                Intent intent = new Intent(MySavedBios.this, PreviewBio.class);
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
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // A last fully visible row at index 14 (the fifteenth row) or later shows the
                // button, and an earlier index hides it; NO_POSITION changes nothing.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu that holds the clear-all item.
        getMenuInflater().inflate(R.menu.menu_my_saved, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (item.getItemId() == R.id.menu_clear_all_saved) {
            showClearAllDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the screen view, then reloads so that the list matches the database each time the
        // screen comes to the front.
        MyApplication.getInstance().trackScreenView(getString(R.string.my_saved_bios));
        getSavedBio();
    }

    /**
     * Builds a yes/no dialog. Its positive button is labeled no and only dismisses; its negative
     * button, labeled yes, deletes every saved bio from the database, empties the list and shows
     * the empty message. Any exception while building or styling the dialog is printed, and
     * nothing further happens.
     */
    private void showClearAllDialog() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle2);
            builder.setMessage(getString(R.string.do_you_want_to_clear_all_saved_bios));
            builder.setCancelable(true);
            builder.setPositiveButton(
                    getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(
                    getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // The database is cleared before the list, and this path offers no
                            // undo.
                            db.deleteAllSaved();
                            list.clear();
                            adapterBios.notifyDataSetChanged();
                            txtMessageEmpty.setVisibility(View.VISIBLE);
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // The buttons are styled after show(), once the dialog has created them.
            // txtNegativeBtn holds the positive (no) button and txtPositiveBtn the negative (yes)
            // one; both get the bold font, mixed case and the accent color.
            TextView txtNegativeBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            txtNegativeBtn.setTypeface(ResourcesCompat.getFont(activity, R.font.googlesans_bold));
            txtNegativeBtn.setAllCaps(false);
            txtNegativeBtn.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
            TextView txtPositiveBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            txtPositiveBtn.setTypeface(ResourcesCompat.getFont(activity, R.font.googlesans_bold));
            txtPositiveBtn.setAllCaps(false);
            txtPositiveBtn.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

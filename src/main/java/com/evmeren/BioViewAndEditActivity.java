/*
 * Shows one bio passed in by intent, lets the user edit it in place, and offers copy, share,
 * preview, like and save actions on it. A text watcher writes every edit into the shared model, so
 * preview, share, copy and save all use the current edited text. actualBio holds the last saved
 * text, while actualBioForMyFav keeps the text as it was opened. Liking toggles a favourite row in
 * the local database, adjusts the shown count, broadcasts the change and then calls
 * Utility.likeBio. On exit, handleBackPress compares the model text with actualBio and offers to
 * save when they differ; onResume re-reads the favourite state from the database.
 */
package com.evmeren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.snackbar.Snackbar;
import com.evmeren.fragment.FragmentBios;
import com.evmeren.model.ModelBios;
import com.evmeren.utility.DatabaseHandler;
import com.evmeren.utility.DefaultModule;
import com.evmeren.utility.PhUtils;
import com.evmeren.utility.PrefManager;
import com.evmeren.utility.Utility;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.miguelcatalan.materialsearchview.utils.EditTextBackEvent;

public class BioViewAndEditActivity extends BasicStatusBarActivity {

    /**
     * Intent extra key for the Serializable ModelBios; when it is absent, onCreate finishes the
     * activity before inflating any layout.
     */
    public static final String EXTRA_MODEL_BIOS = "model";
    /**
     * Boolean intent extra; when true, the keyboard opens and the cursor is placed at the end of
     * the text once layout has run.
     */
    public static final String EXTRA_IS_EDIT_MODE = "edit_mode";
    public Toolbar toolbar;
    public LikeButton likeButton;
    private boolean isEditMode = false;
    private EditTextBackEvent edtBioDetails;
    private NestedScrollView nestedScrollViewEdtBioHolder;
    private TextView txtLikesCounterDetails;
    private DatabaseHandler db;
    private ModelBios model;
    private View imgBtnCopyBioDetails, imgBtnPreviewBioDetails, imgBtnShareBioDetails, imgBtnEditBioDetails,
            shadowViewModeHolder;
    /**
     * actualBio is the baseline for detecting unsaved edits and moves forward in saveBioInDb.
     * actualBioForMyFav is never reassigned after onCreate, so a favourite always stores the text
     * as it was opened, not the edited text.
     */
    private String actualBio = "", actualBioForMyFav = "";
    private PrefManager prefManager;
    /**
     * Set by the share button and consumed in onResume, so onHappyMoment fires once, when the user
     * comes back from the share sheet.
     */
    private boolean isShareClicked = false;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = ((ModelBios) getIntent().getSerializableExtra(EXTRA_MODEL_BIOS));
        isEditMode = getIntent().getBooleanExtra(EXTRA_IS_EDIT_MODE, false);
        // Every later member dereferences model without a check, so this early finish must stay
        // ahead of any use of it.
        if (model == null) {
            finish();
            return;
        }
        // Both baselines start equal to the opened message; handleBackPress prompts only once the
        // model text differs from actualBio.
        actualBio = model.getMessage();
        actualBioForMyFav = model.getMessage();

        setContentView(R.layout.activity_bio_view_and_edit);
        initToolbar(getString(R.string.insta_bio));

        // set toolbar
        toolbar = findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the toolbar arrow through the back dispatcher, the same path the system
                // back gesture takes.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        db = new DatabaseHandler(this);
        prefManager = MyApplication.getInstance().getPrefManager();
        prefManager.setTooltipOnEditBioIsShown();

        edtBioDetails = findViewById(R.id.edtBioDetails);
        nestedScrollViewEdtBioHolder = findViewById(R.id.nestedScrollViewEdtBioHolder);
        txtLikesCounterDetails = findViewById(R.id.txtLikesCounterDetails);
        likeButton = findViewById(R.id.imgLikeBioDetails);
        imgBtnCopyBioDetails = findViewById(R.id.imgBtnCopyBioDetails);
        imgBtnPreviewBioDetails = findViewById(R.id.imgBtnPreviewBioDetails);
        imgBtnShareBioDetails = findViewById(R.id.imgBtnShareBioDetails);
        imgBtnEditBioDetails = findViewById(R.id.imgBtnEditBioDetails);
        shadowViewModeHolder = findViewById(R.id.shadowViewModeHolder);

        nestedScrollViewEdtBioHolder.setNestedScrollingEnabled(true);
        edtBioDetails.setText(model.getMessage());

        // Posted so it runs after the first layout pass: it pins the scroll holder to its first
        // measured pixel height (for example 300 px stays 300 px), so longer text scrolls inside
        // the holder instead of growing it.
        edtBioDetails.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollViewEdtBioHolder.getLayoutParams().height = nestedScrollViewEdtBioHolder.getHeight();
            }
        });


        // hideKeyBoard also moves focus away from the edit text, which fires the focus listener
        // below.
        edtBioDetails.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                Log.d("myKeyEvent", "called");
                hideKeyBoard(edtBioDetails);
            }
        });

        // Losing focus is the trigger for the save tooltip; showTooltiponSaveBio itself makes sure
        // it appears at most once.
        edtBioDetails.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                showTooltiponSaveBio();
            }
        });

        edtBioDetails.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Copies the whole text into the model on each change, so model.getMessage()
                // departs from actualBio with the first keystroke and every action reads the
                // edited text.
                model.setMessage(edtBioDetails.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        imgBtnCopyBioDetails.setBackgroundResource(Utility.getClickableBGBorderLess(this));
        imgBtnPreviewBioDetails.setBackgroundResource(Utility.getClickableBGBorderLess(this));
        imgBtnShareBioDetails.setBackgroundResource(Utility.getClickableBGBorderLess(this));
        imgBtnEditBioDetails.setBackgroundResource(Utility.getClickableBGBorderLess(this));

        txtLikesCounterDetails.setText(model.getLikes());


        if (isEditMode) {
            // Deferred with post so the focus and keyboard request run once the view is attached
            // and laid out.
            edtBioDetails.post(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(edtBioDetails);
                    edtBioDetails.setSelection(edtBioDetails.getText().length());
                }
            });

        }

        imgBtnEditBioDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(edtBioDetails);
                edtBioDetails.setSelection(edtBioDetails.getText().length());
            }
        });


        imgBtnPreviewBioDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard(edtBioDetails);
                Intent i = new Intent(BioViewAndEditActivity.this, PreviewBio.class);
                i.putExtra(PreviewBio.EXTRA_MODEL_BIOS, model);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });

        // The flag is read back in onResume after the share chooser closes.
        imgBtnShareBioDetails.setOnClickListener(view -> {
            isShareClicked = true;
            hideKeyBoard(edtBioDetails);
            DefaultModule.share(this, getString(R.string.app_name), model.getMessage());
        });

        imgBtnCopyBioDetails.setOnClickListener(view -> {
            hideKeyBoard(edtBioDetails);
            Utility.copyToClip(this, model.getMessage());
            PhUtils.INSTANCE.showInterstitialAd(this);
        });


        // Both callbacks share one handler, which decides the direction from the model rather than
        // from the button.
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                likeDisLike();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                likeDisLike();
            }
        });

        // An interstitial is requested on every creation of this screen, in addition to the copy
        // and like actions.
        PhUtils.INSTANCE.showInterstitialAd(this);

    }

    /**
     * Every exit from handleBackPress goes through here, so the next-activity ad is scheduled
     * before finish().
     */
    private void finishThisActivity() {
        PhUtils.INSTANCE.showInterstitialAdOnNextActivity(this);
        finish();
    }

    // to hide keyboard
    private void hideKeyBoard(EditText edt) {
        try {
            InputMethodManager imm = (InputMethodManager) edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
            }
            edtBioDetails.clearFocus();
            findViewById(R.id.edt_thief).requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both liked and unliked land here, so the direction comes from model.isFav(), not from the
     * button state. Without an sms id nothing is stored or counted, and the button goes back to
     * the stored state, as it does offline. The ad is shown before the network check, so it shows
     * even when offline.
     */
    private void likeDisLike() {
        hideKeyBoard(edtBioDetails);
        if (model.getSmsId() == null) {
            likeButton.setLiked(model.isFav());
            return;
        }

        PhUtils.INSTANCE.showInterstitialAd(this);

        if (!Utility.isNetworkAvailable(getApplicationContext())) {
            likeButton.setLiked(model.isFav());
            Utility.showInternetSnackBar(this);
            return;
        }

        if (model.isFav()) {
            model.setFav(false);
            db.deleteFav(model.getSmsId());
            // An unparseable count is treated as 0: "5" becomes 4, while "abc" gives 0, then -1,
            // and is clamped back to 0.
            long tempCount = 0;
            try {
                tempCount = Long.parseLong(model.getLikes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            tempCount -= 1;
            if (tempCount < 0) {
                tempCount = 0;
            }
            model.setLikes("" + tempCount);
            txtLikesCounterDetails.setText("" + tempCount);

            Toast.makeText(getApplicationContext(), getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT).show();

            // broadcast that the favourite was removed
            Intent intent = new Intent(FragmentBios.INTENT_FILTER_FAV_REMOVED);
            // Receivers match on the sms id extra to update their own copy of this bio.
            intent.putExtra(FragmentBios.EXTRA_FAVE_REMOVE_OR_ADDED_SMS_ID, model.getSmsId());
            sendBroadcast(intent);

        } else {
            model.setFav(true);
            // The database check avoids adding a second favourite row for the same sms id; the
            // stored copy takes its text from actualBioForMyFav, so edits made here are not part
            // of the favourite.
            if (!db.checkIsFav(model.getSmsId())) {
                ModelBios favModel = new ModelBios(Utility.VIEW_TYPE_LISTING);
                favModel.setSmsId(model.getSmsId());
                favModel.setLanguageName(model.getLanguageName());
                favModel.setMessage(actualBioForMyFav);
                db.addToFav(favModel);
            }
            long tempCount = 0;
            try {
                tempCount = Long.parseLong(model.getLikes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // "5" becomes 6 and "abc" becomes 1; if the count were Long.MAX_VALUE, the increment
            // would wrap negative and the clamp would reset it to 0.
            tempCount += 1;
            if (tempCount < 0) {
                tempCount = 0;
            }
            model.setLikes("" + tempCount);
            txtLikesCounterDetails.setText("" + tempCount);

            Toast.makeText(getApplicationContext(), getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();

            // broadcast that the favourite was added
            Intent intent = new Intent(FragmentBios.INTENT_FILTER_FAV_ADDED);
            intent.putExtra(FragmentBios.EXTRA_FAVE_REMOVE_OR_ADDED_SMS_ID, model.getSmsId());
            sendBroadcast(intent);
        }

        // Runs after either branch with the already updated fav flag and like count.
        Utility.likeBio(this, model);
    }

    /**
     * Stores the whole model, including the edited text, and moves the actualBio baseline so a
     * later back press does not prompt. It also marks the save tooltip as shown, so it will not
     * appear after a manual save.
     */
    private void saveBioInDb() {
        prefManager.setTooltipOnSaveBioIsShown();
        db.addToSaved(model);
        actualBio = model.getMessage();

        Snackbar.make(findViewById(android.R.id.content), getString(R.string.bio_saved), Snackbar.LENGTH_SHORT)
                .setAction(getString(R.string.check), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(BioViewAndEditActivity.this, MySavedBios.class);
                        // CLEAR_TOP reuses an existing MySavedBios instance if there is one in the
                        // task, and drops the activities above it.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }).show();
    }

    /**
     * Focus is requested at once, but showSoftInput waits 200 ms, giving the focus change time to
     * settle before the keyboard is asked for.
     */
    public void showKeyboard(EditText edtTxt) {

        edtTxt.requestFocus();
        edtTxt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(edtTxt, 0);
            }
        }, 200);


    }

    /**
     * The preference flag is set before the menu view is looked up, so if the done item is not yet
     * inflated, the tooltip is skipped and is not tried again.
     */
    private void showTooltiponSaveBio() {
        if (prefManager.isTooltipOnSaveBio())
            return;

        prefManager.setTooltipOnSaveBioIsShown();
        View view = findViewById(R.id.menu_done_editing);
        if (view == null)
            return;

        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(view, getString(R.string.save_bio), getString(R.string.save_edited_bio))
                        .outerCircleColor(R.color.colorPrimary)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(22)                  // Specify the size of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(16)            // Specify the size of the description text
                        .descriptionTextColor(R.color.white)  // Specify the color of the description text
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                        .dimColor(R.color.black)            // Dim behind the view with the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(false)                   // Whether to tint the target view's color
                        .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(40),                  // Specify the target radius
                new TapTargetView.Listener() {          // Saves the bio when the target is tapped
                    // Tapping the highlighted target saves the bio the same way as the done menu
                    // item.
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        saveBioInDb();
                    }
                });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        // Inflating menu_details is what creates R.id.menu_done_editing, which
        // showTooltiponSaveBio looks up.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the keyboard while editing, otherwise goes back;
        // the done item saves the edited bio.

        if (item.getItemId() == android.R.id.home) {
            // While the edit text has focus, the first home press only closes the keyboard; a
            // second press goes back.
            if (edtBioDetails.isFocused()) {
                hideKeyBoard(edtBioDetails);
            } else {
                getOnBackPressedDispatcher().onBackPressed();
            }
        } else if (item.getItemId() == R.id.menu_done_editing) {
            hideKeyBoard(edtBioDetails);
            saveBioInDb();
        }

        // The super call still receives the item after either branch has been handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleBackPress() {
        try {
            // Any exception in this block, including one from a null message, is printed and still
            // ends in finishThisActivity, so back never leaves the user stuck on this screen.
            if (model != null && !model.getMessage().equals(actualBio)) {
                new AlertDialog.Builder(BioViewAndEditActivity.this)
                        .setTitle(getString(R.string.unsaved))
                        .setMessage(getString(R.string.your_edit_is_not_saved))
                        .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Save stores the edited model and raises
                                // IS_SHOW_SNACKBAR_SAVE_BIO before finishing; if db or model is
                                // missing, it just finishes.
                                if (db != null && model != null) {
                                    db.addToSaved(model);
                                    IS_SHOW_SNACKBAR_SAVE_BIO = true;
                                    finishThisActivity();
                                } else {
                                    finishThisActivity();
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.no_uppercase), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining discards the edits; the model was changed in memory
                                // only.
                                finishThisActivity();
                            }
                        })
                        .show();
            } else {
                finishThisActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishThisActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the favourite state on every resume, including the first one after onCreate, so
        // a change made on another screen while this one was paused is reflected on the like
        // button.
        model.setFav(db.checkIsFav(model.getSmsId()));
        likeButton.setLiked(model.isFav());
        if (isShareClicked) {
            isShareClicked = false;
            // Called only on the resume that follows a share, because the flag is cleared first.
            PhUtils.INSTANCE.onHappyMoment(this, 0);
        }
    }
}

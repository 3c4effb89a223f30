/*
 * An Android screen for submitting a bio. The user writes the bio text, picks boy, girl or both on
 * one of three cards, gives an Instagram user name and optionally an Instagram id and an email or
 * mobile number. The form is checked and then posted to the "contents/create" endpoint through
 * RetrofitHelper. The cards, the submit handler and updateBioTypeCards share the selection through
 * bio_type. Two interstitial ads are preloaded in onCreate. After a successful submit, showAd
 * shows the Facebook ad if it is ready. Otherwise it reloads that ad behind a loading overlay and
 * falls back to AdMob when the Facebook load fails.
 */
package com.evmeren;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.evmeren.retrofit.RetrofitHelper;
import com.evmeren.utility.Constant;
import com.evmeren.utility.PrefManager;
import com.evmeren.utility.Utility;
import com.evmeren.utility.Utils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Relies on the base activity for storeUserData, activity, showToast, setToolbarTitle and
 * getCompatColor, all of which are used here but declared there.
 */
public class SubmitBio extends BasicStatusBarActivity {

    private FrameLayout cardBoySubmit, cardGirlSubmit, cardBothSubmit;
    /**
     * Holds one of the Utility.BIO_TYPE_* values, or "" when no card is selected. Submit refuses
     * to send while it is "", and it goes back to "" after a successful submit.
     */
    private String bio_type = "";
    private EditText edtBioSubmit, edtBioInsta, edtInstaIdSubmit, edtEmailMobileSubmit;
    private PrefManager prefManager;
    /**
     * Reassigned by every prepareProgressDialog call, and dismissed by the offline check and the
     * API callbacks. Those callbacks read it without a null check, so prepareProgressDialog must
     * run before any request starts.
     */
    private AlertDialog alertDialog;
    /**
     * An overlay that is visible only while an ad is loaded on demand. Every load listener hides
     * it again on success and on failure, so it never stays on screen after a load finishes.
     */
    private View layoutAdLoading;

    /*facebook full screen ad*/
    private com.facebook.ads.InterstitialAd interstitialAdFacebook;
    /*admob full screen ad*/
    private com.google.android.gms.ads.InterstitialAd interstitialAdAdmob;

    public Toolbar submitToolbar;

    /**
     * Asks the user whether to watch an ad. "yes" closes the dialog first and then calls showAd,
     * so the ad is not shown underneath it. "no" only closes the dialog.
     */
    private void dialogThankYou() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Thank you");
        builder.setMessage("Would you like to watch an quick ad?");
        builder.setPositiveButton("yes",
                (dialog, id) -> {
                    dialog.cancel();
                    showAd();
                });


        builder.setNegativeButton(
                "no",
                (dialog, id) -> dialog.cancel());

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        // The buttons are styled in the show listener because an AlertDialog creates its buttons
        // only when it is shown. Before that, getButton gives nothing to style.
        dialog.setOnShowListener(shownDialog -> {
            Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            btnPositive.setTextColor(Color.parseColor("#263238"));
            btnNegative.setTextColor(Color.parseColor("#90A4AE"));
        });
        dialog.show();

    }


    /**
     * matches() needs the whole string to fit Patterns.PHONE, not just part of it. So "12345 call
     * me" fails even though it contains digits.
     */
    private boolean isValidMobile(String phone) {

        return Patterns.PHONE.matcher(phone).matches();
    }

    public boolean isEmailValid(String email) {

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Preloads the AdMob interstitial without a listener. The only way its result is read later is
     * through isLoaded() in the Facebook error path. The request carries a test device id.
     */
    private void loadInterstitialAd() {
        interstitialAdAdmob = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdAdmob.setAdUnitId(getString(R.string.interstitial_ad_id_after_submit_bio));
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("99918409E3F63C311F0D16BCB5F01CD0")
                .build();
        interstitialAdAdmob.loadAd(adRequest);
    }


    /**
     * Preloads the Facebook interstitial without a listener. showAd checks isAdLoaded() to decide
     * whether it can show this ad at once.
     */
    private void loadInterstitialAdFacebook() {
        interstitialAdFacebook = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_fullscreen_ad_id));
        interstitialAdFacebook.loadAd();
    }


    /**
     * Does nothing when the Facebook ad object is null. onCreate always creates one, so after
     * start-up the method either shows the preloaded ad or starts the on-demand load with the
     * overlay.
     */
    private void showAd() {
        if (interstitialAdFacebook != null) {
            if (interstitialAdFacebook.isAdLoaded()) {
                interstitialAdFacebook.show();
            } else {
                showInterstitialAdWithProgress();
            }
        }
    }


    /**
     * Replaces the AdMob field with a fresh ad and a plain request without the test device. The
     * listener is attached right after loadAd is called. On a load it hides the overlay and shows
     * the ad; on a failure it hides the overlay and tells the user that no ad is available.
     */
    private void showAdmobAd() {
        interstitialAdAdmob = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdAdmob.setAdUnitId(getString(R.string.interstitial_ad_id_after_submit_bio));
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAdAdmob.loadAd(adRequest);
        interstitialAdAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                layoutAdLoading.setVisibility(View.GONE);
                showToast("No ad available");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layoutAdLoading.setVisibility(View.GONE);
                interstitialAdAdmob.show();
            }
        });

    }


    /**
     * Shows the overlay first, then replaces the Facebook field with a new instance. The listener
     * can then call show() on the same object that is being loaded.
     */
    private void showInterstitialAdWithProgress() {
        layoutAdLoading.setVisibility(View.VISIBLE);
        interstitialAdFacebook = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_fullscreen_ad_id));
        AbstractAdListener listener = new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                layoutAdLoading.setVisibility(View.GONE);
                interstitialAdFacebook.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                // The overlay is hidden before the fallback. If showAdmobAd then starts a fresh
                // load, it happens without the overlay, and the AdMob listener hides it again
                // harmlessly.
                layoutAdLoading.setVisibility(View.GONE);
                //check is ad loaded show it else load the ad
                if (interstitialAdAdmob.isLoaded()) {
                    interstitialAdAdmob.show();
                } else {
                    showAdmobAd();
                }
            }
        };
        // The listener is passed through the load config, not set separately, so it is bound to
        // this load request.
        interstitialAdFacebook.loadAd(interstitialAdFacebook.buildLoadAdConfig()
                .withAdListener(listener)
                .build());

    }


    /**
     * Paints all three cards and their children in the unselected colours, then highlights the
     * card that matches bio_type (boy, girl or both). An empty bio_type leaves every
     * card unselected. Each card background must be a LayerDrawable with a GradientDrawable under
     * R.id.layerBG, or the casts fail.
     */
    private void updateBioTypeCards() {
        LinearLayout layoutBoySelected = findViewById(R.id.layoutBoySelected);
        LinearLayout layoutGirlSelected = findViewById(R.id.layoutGirlSelected);
        LinearLayout layoutBothSelected = findViewById(R.id.layoutBothSelected);
        LayerDrawable boyBackground = (LayerDrawable) cardBoySubmit.getBackground();
        LayerDrawable girlBackground = (LayerDrawable) cardGirlSubmit.getBackground();
        LayerDrawable bothBackground = (LayerDrawable) cardBothSubmit.getBackground();
        GradientDrawable boyShape = (GradientDrawable) boyBackground.findDrawableByLayerId(R.id.layerBG);
        GradientDrawable girlShape = (GradientDrawable) girlBackground.findDrawableByLayerId(R.id.layerBG);
        GradientDrawable bothShape = (GradientDrawable) bothBackground.findDrawableByLayerId(R.id.layerBG);
        // Every card is reset to the unselected look before one is highlighted. Without this pass,
        // a card chosen earlier would keep its highlight next to the new one.
        boyShape.setColor(getCompatColor(R.color.white));
        girlShape.setColor(getCompatColor(R.color.white));
        bothShape.setColor(getCompatColor(R.color.white));
        /*for default text color*/
        for (int i = 0; i < layoutBoySelected.getChildCount(); i++) {
            View view = layoutBoySelected.getChildAt(i);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setColorFilter(getCompatColor(R.color.text_unselected_submit));
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(getCompatColor(R.color.text_unselected_submit));
            }
        }

        for (int i = 0; i < layoutGirlSelected.getChildCount(); i++) {
            View view = layoutGirlSelected.getChildAt(i);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setColorFilter(getCompatColor(R.color.text_unselected_submit));
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(getCompatColor(R.color.text_unselected_submit));
            }
        }
        for (int i = 0; i < layoutBothSelected.getChildCount(); i++) {
            View view = layoutBothSelected.getChildAt(i);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setColorFilter(getCompatColor(R.color.text_unselected_submit));
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(getCompatColor(R.color.text_unselected_submit));
            }
        }
        /*for default text color end */

        if (bio_type.equals(Utility.BIO_TYPE_BOY)) {

            boyShape.setColor(getCompatColor(R.color.colorPrimary));
            /*for selected text color*/
            for (int i = 0; i < layoutBoySelected.getChildCount(); i++) {
                View view = layoutBoySelected.getChildAt(i);
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    imageView.setColorFilter(getCompatColor(R.color.colorPrimary));
                }
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextColor(getCompatColor(R.color.colorPrimary));
                }
            }
            /*for selected text color*/
        } else if (bio_type.equals(Utility.BIO_TYPE_GIRL)) {

            girlShape.setColor(getCompatColor(R.color.colorPrimary));

            /*for selected text color*/
            for (int i = 0; i < layoutGirlSelected.getChildCount(); i++) {
                View view = layoutGirlSelected.getChildAt(i);
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    imageView.setColorFilter(getCompatColor(R.color.colorPrimary));
                }
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextColor(getCompatColor(R.color.colorPrimary));
                }
            }
            /*for selected text color end*/
        } else if (bio_type.equals(Utility.BIO_TYPE_BOTH)) {
            bothShape.setColor(getCompatColor(R.color.colorPrimary));

            /*for selected text color*/
            for (int i = 0; i < layoutBothSelected.getChildCount(); i++) {
                View view = layoutBothSelected.getChildAt(i);
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextColor(getCompatColor(R.color.colorPrimary));
                }
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    imageView.setColorFilter(getCompatColor(R.color.colorPrimary));
                }
            }
            /*for selected text color end*/
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_submit_bio);
        setToolbarTitle("Submit Bio");
        submitToolbar = findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        submitToolbar.setNavigationIcon(R.drawable.ic_back);
        submitToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back arrow goes through onBackPressed, so it behaves the same as the
                // system back button.
                activity.onBackPressed();
            }
        });
        prefManager = new PrefManager(this);
        cardBoySubmit = findViewById(R.id.cardBoySubmit);
        // The girl card is looked up under the id cartGirlSubmit.
        cardGirlSubmit = findViewById(R.id.cartGirlSubmit);
        cardBothSubmit = findViewById(R.id.cardBothSubmit);

        edtBioSubmit = findViewById(R.id.edtBioSubmit);
        edtBioInsta = findViewById(R.id.edtBioInsta);
        edtInstaIdSubmit = findViewById(R.id.edtInstaIdSubmit);
        edtEmailMobileSubmit = findViewById(R.id.edtEmailMobileSubmit);
        layoutAdLoading = findViewById(R.id.layoutAdLoading);

        // Prefills the Instagram user name saved by an earlier submit (see the setString call in
        // the submit handler). The field stays empty when nothing was stored.
        if (!storeUserData.getString(Constant.INSTANCE.getINSTAUSERID()).equals("")) {
            edtBioInsta.setText(storeUserData.getString(Constant.INSTANCE.getINSTAUSERID()));
        }

        // With bio_type still "", this first call paints all three cards as unselected.
        updateBioTypeCards();
        cardBoySubmit.setOnClickListener(view -> {
            bio_type = Utility.BIO_TYPE_BOY;
            updateBioTypeCards();
        });

        cardGirlSubmit.setOnClickListener(view -> {
            bio_type = Utility.BIO_TYPE_GIRL;
            updateBioTypeCards();
        });

        cardBothSubmit.setOnClickListener(view -> {
            bio_type = Utility.BIO_TYPE_BOTH;
            updateBioTypeCards();
        });


        // Both ads start loading as soon as the screen opens, so they are likely to be ready when
        // showAd runs after a submit.
        loadInterstitialAd();
        loadInterstitialAdFacebook();

        // Network availability is checked first. When offline, the form is not validated at all
        // and only a toast is shown.
        findViewById(R.id.layoutBtnSubmit).setOnClickListener(view -> {
            Utils.Companion utils = Utils.Companion;
            if (utils.isNetworkAvailable(this)) {

                // The user name is saved before validation runs. It is kept even if the submit is
                // then rejected or fails.
                storeUserData.setString(Constant.INSTANCE.getINSTAUSERID(), edtBioInsta.getText().toString().trim());
                View focus = this.getCurrentFocus();
                // Closes the soft keyboard when a view has focus, so the errors, toasts and
                // progress dialog are not hidden behind it.
                if (focus != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                String bio = edtBioSubmit.getText().toString().trim();
                String userId = edtBioInsta.getText().toString().trim();
                String instaId = edtInstaIdSubmit.getText().toString().trim();
                String emailMobile = edtEmailMobileSubmit.getText().toString().trim();

                // Checks run in order and stop at the first failure: bio, user name, type, then
                // the contact field. The contact field is checked only when it is not empty. For
                // example, "abc" fails both the email and the phone pattern and gets an error,
                // while an empty value is sent as "".
                if (bio.equals("")) {
                    edtBioSubmit.setError("Required");
                    edtBioSubmit.requestFocus();
                } else if (userId.equals("")) {
                    edtBioInsta.setError("Required");
                    edtBioInsta.requestFocus();
                } else if (bio_type.equals("")) {
                    showToast("Please select type of Bio");
                } else if (!emailMobile.equals("") && !isEmailValid(emailMobile) && !isValidMobile(emailMobile)) {
                    edtEmailMobileSubmit.setError("Please enter valid email or mobile");
                } else {
                    // The progress dialog opens before the second network check. So the offline
                    // branch has to dismiss it itself before returning.
                    prepareProgressDialog();
                    if (!utils.isNetworkAvailable(activity)) {
                        alertDialog.dismiss();
                        showToast("No internet connection");
                        return;
                    }
                    RetrofitHelper mRetrofitHelper = new RetrofitHelper();
                    // The request starts from the helper's own field map, and the form values are
                    // added on top of it.
                    HashMap<String, String> fields = mRetrofitHelper.getFieldMap();
                    fields.put("bio_text", bio);
                    // Any type other than boy or girl sends both flags, which covers both.
                    if (bio_type.equals(Utility.BIO_TYPE_BOY)) {
                        fields.put("boy", "1");
                    } else if (bio_type.equals(Utility.BIO_TYPE_GIRL)) {
                        fields.put("girl", "1");
                    } else {
                        fields.put("boy", "1");
                        fields.put("girl", "1");
                    }
                    fields.put("user_name", userId);
                    fields.put("insta_id", instaId);
                    fields.put("email_mobile", emailMobile);
                    // The same form fields are sent to the "contents/create" path through the
                    // helper's generic getData call.
                    Call<ResponseBody> callData = mRetrofitHelper.api().getData("contents/create", fields);
                    mRetrofitHelper.callApi(callData, new RetrofitHelper.ConnectionCallBack() {
                        @Override
                        public void onError(int code, @Nullable String message) {
                            // The dialog is dismissed only if it is still showing, so closing an
                            // already closed dialog is avoided.
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            showToast("Failed to submit bio please try again");
                        }

                        @Override
                        public void onSuccess(@NotNull Response<ResponseBody> response) {
                            try {
                                if (response.body() != null) {
                                    // A ResponseBody can be read only once, so its text is kept in
                                    // responseText and parsed from there.
                                    String responseText = response.body().string();
                                    if (responseText != null) {
                                        JSONObject jsonObject = new JSONObject(responseText.trim());
                                        // Only a true "status" counts as success. A missing key or
                                        // a body that is not JSON throws, and the catch below
                                        // reports the failure.
                                        if (jsonObject.getBoolean("status")) {
                                            // The form is cleared except for the Instagram id
                                            // field, so the next bio reuses the same account name.
                                            // Resetting bio_type to "" followed by
                                            // updateBioTypeCards repaints every card as unselected.
                                            showAd();
                                            edtBioSubmit.setText("");
                                            edtEmailMobileSubmit.setText("");
                                            edtInstaIdSubmit.setText("");
                                            bio_type = "";
                                            updateBioTypeCards();
                                            // The snackbar is anchored to the submit button's
                                            // view.
                                            Utils.Companion.showSnackBar(findViewById(R.id.layoutBtnSubmit), "Bio submitted successfully");
                                        } else {
                                            showToast("Failed to submit bio please try again");
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                showToast("Failed to submit bio please try again");
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("Failed to submit bio please try again");
                            }
                            // This runs after every path in onSuccess: a true or false status, a
                            // null body, or a caught exception. So the blocking dialog is always
                            // closed once a response arrives.
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                showToast("No internet connection");
            }
        });
    }

    /**
     * Builds a new blocking progress dialog on every call and overwrites alertDialog. It cannot be
     * cancelled by the user, so only the submit's offline check and the API callbacks close it. If
     * inflation or display throws, the error is only logged.
     */
    private void prepareProgressDialog() {
        try {
            LayoutInflater li = LayoutInflater.from(activity);
            // The view is inflated with no parent because the dialog gives it one through setView.
            // The lint warning about that is suppressed.
            @SuppressLint("InflateParams")
            View progressView = li.inflate(R.layout.dialog_progress_loading, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setView(progressView);
            alertDialog = alertDialogBuilder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home item goes back like the system button. The call to super still runs
        // for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the application's analytics each time it becomes visible,
        // including after returning from an ad.
        MyApplication.getInstance().trackScreenView("Submit Bio");
    }
}

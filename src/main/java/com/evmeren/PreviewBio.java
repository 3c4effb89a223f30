/*
 * Shows a full-screen preview of one bio as it would look on a profile. The bio text comes from
 * the ModelBios sent in the launching intent, and it sits beside the stored user name, picture and
 * post, follower and following counts read from PrefManager. onCreate fills the views, picks a
 * typeface from the bio's language name, and after 600 ms darkens the root and makes taps on it go
 * back. handleBackPress undoes the dim background, plays the slide-down exit and hands the back
 * press on. onDestroy clears Utility.isClickedForPreview.
 */
package com.evmeren;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeren.model.ModelBios;
import com.evmeren.utility.PhUtils;
import com.evmeren.utility.PrefManager;
import com.evmeren.utility.Utility;
import com.squareup.picasso.Picasso;

public class PreviewBio extends BasicStatusBarActivity {

    /**
     * Intent key under which SearchResultActivity puts the Serializable bio that onCreate reads
     * back.
     */
    public static final String EXTRA_MODEL_BIOS = "bio_mode";
    /**
     * Read once in onCreate; its language name picks the typeface and its message becomes the
     * preview text.
     */
    public ModelBios bioModel;
    private PrefManager prefManager;

    private View layoutrootPreview;
    private TextView txtBioPreview;
    private TextView txtUsernamePreview;
    private TextView txtUserNameHeaderPreview;
    private ImageView imgProfilePreview;
    private TextView txtPostsPreview;
    private TextView txtFollowersPreview;
    private TextView txtFollowingPreview;
    private View imgClosePreview;

    @Override
    public void handleBackPress() {
        PhUtils.INSTANCE.showInterstitialAdOnNextActivity(PreviewBio.this);
        // Dropping the dark background set by the delayed runnable keeps the dim layer from
        // showing while the screen slides down.
        layoutrootPreview.setBackgroundResource(0);
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        // The callback is disabled before dispatching again, so the second dispatch passes it by
        // instead of calling handleBackPress a second time.
        onBackPressedCallback.setEnabled(false);
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this and the fullscreen flag
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_bio);

        prefManager = MyApplication.getInstance().getPrefManager();
        bioModel = (ModelBios) getIntent().getSerializableExtra(EXTRA_MODEL_BIOS);

        layoutrootPreview = findViewById(R.id.layoutrootPreview);

        txtBioPreview = findViewById(R.id.txtBioPreview);
        txtUsernamePreview = findViewById(R.id.txtUsernamePreview);
        txtUserNameHeaderPreview = findViewById(R.id.txtUserNameHeaderPreview);
        imgProfilePreview = findViewById(R.id.imgProfilePreview);
        txtPostsPreview = findViewById(R.id.txtPostsPreview);
        txtFollowersPreview = findViewById(R.id.txtFollowersPreview);
        txtFollowingPreview = findViewById(R.id.txtFollowingPreview);
        imgClosePreview = findViewById(R.id.imgClosePreview);

        // An empty stored name is taken as no profile data, and then the header, picture and
        // counts keep their layout defaults.
        String username = prefManager.getUserInfoByKey(PrefManager.KEY_USER_NAME);

        if (!username.equals("")) {

            txtUserNameHeaderPreview.setText(username);
            txtUsernamePreview.setText(username);

            // Picasso shows profile_img while loading and also if the load fails; fit scales the
            // image to the view's bounds.
            Picasso.get()
                    .load(prefManager.getUserInfoByKey(PrefManager.KEY_USER_IMAGE)).error(R.drawable.profile_img)
                    .placeholder(R.drawable.profile_img).fit().into(imgProfilePreview);


            long user_post= prefManager.getUserInfoLongByKey(PrefManager.KEY_USER_POST);
            long user_followers= prefManager.getUserInfoLongByKey(PrefManager.KEY_USER_FOLLOWERS);
            long user_followins= prefManager.getUserInfoLongByKey(PrefManager.KEY_USER_FOLLOWINGS);
            Log.d("userInfo","post : "+user_post +"  followes : "+user_followers +"  followings : "+user_followins);
            // The post count is shown as a plain number, while followers and followings go through
            // Utility.coolFormat.
            txtPostsPreview.setText(String.valueOf(user_post));
            txtFollowersPreview.setText(Utility.coolFormat(user_followers));
            txtFollowingPreview.setText(Utility.coolFormat(user_followins));
        }

        // Matching trims and ignores case, so " Hindi " selects the Hindi typeface; any unlisted
        // language falls back to the default typeface.
        if (bioModel.getLanguageName().trim().equalsIgnoreCase("english")) {
            txtBioPreview.setTypeface(Utility.getDefaultTypeface());
        } else if (bioModel.getLanguageName().trim().equalsIgnoreCase("hindi")) {
            txtBioPreview.setTypeface(Utility.getHindiTypeface(getApplicationContext()));
        } else if (bioModel.getLanguageName().trim().equalsIgnoreCase("gujarati")) {
            txtBioPreview.setTypeface(Utility.getGujaratiTypeface(getApplicationContext()));
        } else {
            txtBioPreview.setTypeface(Utility.getDefaultTypeface());
        }

        txtBioPreview.setText(bioModel.getMessage());

        // Dim the background and allow closing by tapping outside once the enter animation has run
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutrootPreview.setBackgroundColor(getColorCompat(
                        R.color.black_trans));

                layoutrootPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getOnBackPressedDispatcher().onBackPressed();
                    }
                });
            }
        }, 600);

        // Gives the close view a borderless clickable background taken from Utility.
        imgClosePreview.setBackgroundResource(Utility.getClickableBGBorderLess(getApplicationContext()));

        imgClosePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // The platform's long animation time plus 333 is passed to onHappyMoment as its second
        // argument.
        int animationDuration = getResources().getInteger(
                android.R.integer.config_longAnimTime);
        PhUtils.INSTANCE.onHappyMoment(PreviewBio.this,animationDuration+333);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is reset here and not on back, so it stays set for the whole life of this
        // screen, exit animation included.
        Utility.isClickedForPreview = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from another screen reports this screen view again.
        MyApplication.getInstance().trackScreenView(getString(R.string.preview_bio));
    }

}

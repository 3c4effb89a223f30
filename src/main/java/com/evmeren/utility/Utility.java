/*
 * Static helpers and shared constants for the bio listing screens. parseRes turns a server JSON
 * array into ModelBios rows, marks favourites and interleaves ad placeholder rows, while
 * addPromoBannerToList and getCurrentPromoBanner build promo entries, either from the
 * application's banner list or from the update response kept in PrefManager. setInstaInfo parses a
 * profile response into PrefManager, and likeBio and setLike keep the local like list and the
 * server in step. State shared across calls is held in static fields: listLikeUnlike, the last
 * copy toast, the two shared ad rows and the mutable FIRST_ADS_POSITION. The rest are small UI,
 * unit-conversion, network and number-format helpers.
 */
package com.evmeren.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.evmeren.MyApplication;
import com.evmeren.R;
import com.evmeren.model.ModelBios;
import com.evmeren.model.ModelPromoBanner;
import com.evmeren.retrofit.RetrofitHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class Utility {

    /**
     * Row view types stored in ModelBios.viewType; parseRes and addPromoBannerToList use them to
     * tell listing rows, ad rows and promo rows apart.
     */
    public static final int VIEW_TYPE_LISTING = 1;
    public static final int VIEW_TYPE_ADS_BANNER = 2;
    public static final int VIEW_TYPE_LOADING = 3;
    public static final int VIEW_TYPE_HEADER = 4;
    public static final int VIEW_TYPE_ADS_NATIVE_CONTENT = 5;
    public static final int VIEW_TYPE_ADS_NATIVE_APP_INSTALL = 6;
    public static final int VIEW_TYPE_PROMO_BANNER = 7;
    public static final int VIEW_TYPE_ADS_ADAPTIVE_INLINE_CONTENT = 8;

    public static final int API_RANDOM = 0;
    public static final int API_OLD_TO_NEW = 1;

    public static final String BIO_TYPE_BOY = "1";
    public static final String BIO_TYPE_GIRL = "2";
    public static final String BIO_TYPE_BOTH = "3";

    public static final String ORDER_NEW_TO_OLD = "nto";
    public static final String ORDER_POPULAR = "popular";

    public static final String DATE_FORMAT_CALL = "ddMMyyyy";
    private static Toast toast;

    public static final String LANGUAGE_ALL = "";

    /**
     * Bios liked in this process, kept in like order; likeBio moves a re-liked bio to the end
     * instead of adding a second entry.
     */
    public static final ArrayList<ModelBios> listLikeUnlike = new ArrayList<>();

    /**
     * Resolves the theme's selectable-item background to a resource id, or 0 if the theme does not
     * define it; the TypedArray must be recycled after reading.
     */
    public static int getClickableBG(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        int backgroundResource = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return backgroundResource;
    }

    public static int getClickableBGBorderLess(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        int backgroundResource = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return backgroundResource;
    }

    public static void showInternetSnackBar(Activity activity) {
        Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.no_internet), Snackbar.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when the response parses fully and the user info is saved. Blank input, a
     * missing "success" key or a "success" other than "true" (any case) shows the does-not-exist
     * toast. Any JSON key missing along data.entry_data.ProfilePage[0].user throws, and the catch
     * shows the generic error toast instead.
     */
    public static boolean setInstaInfo(Context context, String responseInstaInfo) {
        boolean isSuccess = false;
        PrefManager prefManager = MyApplication.getInstance().getPrefManager();
        try {
            Log.d("myRes", responseInstaInfo);
            if (responseInstaInfo.trim().equals("")) {
                showToast(context, context.getString(R.string.this_username_does_not_exist));
            } else {
                String username;
                JSONObject dataObj = new JSONObject(responseInstaInfo.trim());
                if (dataObj.has("success")) {
                    String success = dataObj.getString("success");
                    if (success.equalsIgnoreCase("true")) {
                        dataObj = dataObj.getJSONObject("data");
                        dataObj = dataObj.getJSONObject("entry_data");
                        JSONArray array = dataObj.getJSONArray("ProfilePage");
                        JSONObject userObj = array.getJSONObject(0).getJSONObject("user");
                        String fullName = userObj.getString("full_name");
                        String profilePic = userObj.getString("profile_pic_url");
                        username = userObj.getString("username");
                        long mediaCount = userObj.getJSONObject("media")
                                .getLong("count");
                        long followers = userObj.getJSONObject("followed_by")
                                .getLong("count");
                        long followings = userObj.getJSONObject("follows")
                                .getLong("count");
                        prefManager.setUserInfo(fullName, username, profilePic, mediaCount, followers, followings);
                        // Records today's date with the saved info, so PrefManager can tell when
                        // the profile was last stored.
                        prefManager.setUserIdStoredDateToday();
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                        showToast(context, context.getString(R.string.this_username_does_not_exist));
                    }
                } else {
                    isSuccess = false;
                    showToast(context, context.getString(R.string.this_username_does_not_exist));
                }
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
            showToast(context, context.getString(R.string.something_wrong_please_try_again));
        }
        return isSuccess;
    }

    /**
     * Does nothing when the Instagram app is missing, because getPackageInfo then throws
     * NameNotFoundException and only the stack trace is printed.
     */
    public static void openUserProfileInsta(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        PackageManager packageManager = context.getPackageManager();
        try {
            if (packageManager.getPackageInfo("com.instagram.android", 0) != null) {
                if (link.endsWith("/")) {
                    link = link.substring(0, link.length() - 1);
                }
                // Keeps only the last path segment. For example, ".../name/" loses the trailing
                // slash and becomes "name", and the intent then opens that profile inside the
                // Instagram app.
                link = link.substring(link.lastIndexOf("/") + 1);
                intent.setData(Uri.parse("http://instagram.com/_u/" + link));
                intent.setPackage("com.instagram.android");
                context.startActivity(intent);
                // The app is being left on purpose, so the helper is told not to treat the next
                // return to the app as a new start.
                PhUtils.INSTANCE.ignoreNextAppStart();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure to start the view intent, such as no app handling the URL, is caught and
     * reported with a toast rather than crashing.
     */
    public static void rateAppOnStore(Context context, String url) {
        try {
            final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            rateIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(rateIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast(context, context.getString(R.string.no_app_found_for_this_operation));
        }
    }

    /**
     * Removing an existing equal entry before adding keeps one entry per bio, placed at the end of
     * the list.
     */
    public static void likeBio(AppCompatActivity context, ModelBios bio) {
        if (listLikeUnlike.contains(bio)) {
            listLikeUnlike.remove(bio);
        }
        listLikeUnlike.add(bio);
        PhUtils.INSTANCE.onHappyMoment(context, 500);
    }

    /**
     * Tells the server that the bio was liked (true) or unliked (false); the answer is not used.
     * The caller has already updated the local count and favourites.
     */
    public static void setLike(String smsId, boolean isLiked) {
        RetrofitHelper helper = new RetrofitHelper();
        HashMap<String, String> fields = helper.getFieldMap();
        fields.put("id", smsId);
        // The server receives the like state as "1" or "0" together with the bio id, added to the
        // helper's base field map.
        fields.put("like", isLiked ? "1" : "0");
        helper.callApi(helper.api().getData("contents/like", fields), new RetrofitHelper.ConnectionCallBack() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    /**
     * Interstitials go through the premium helper, which skips them for premium users and caps
     * how often they show; without an Activity context nothing is shown.
     */
    public static void showInterstitialIfNeed(Context context) {
        if (context instanceof Activity) {
            PhUtils.INSTANCE.showInterstitialAd((Activity) context);
        }
    }

    /**
     * Returns false for a null context or for any failure while reading the connectivity service.
     * Otherwise it returns true only when an active network exists and reports being connected.
     */
    public static boolean isNetworkAvailable(Context con) {
        if (con == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) con
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static void copyToClip(Context context, String msg) {
        // Cancelling the previous toast keeps rapid repeated copies from queueing a backlog of
        // identical messages.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context, context.getString(R.string.bio_copied), Toast.LENGTH_SHORT);
        toast.show();
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("EvmeRen", msg);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Appends one VIEW_TYPE_LISTING row per JSON object, and sets fav when its id is in
     * favSms_ids. Ads are placed by the list's total size, so rows already in bios_listing from
     * earlier pages count too. Any missing required key throws JSONException to the caller,
     * leaving the rows added so far in the list.
     */
    public static void parseRes(ArrayList<ModelBios> bios_listing, JSONArray jsonArray, ArrayList<String> favSms_ids, boolean isEveryAdsPeriodic) throws JSONException {
        // Local to one call, so each call starts its alternation with an app-install row no matter
        // what the previous page ended with.
        int preAdsType = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dataObj = jsonArray.getJSONObject(i);
            String lang_id = dataObj.getString("language_id");
            String id = dataObj.getString("id");
            String bio_text = dataObj.getString("bio_text");
            String likes = dataObj.getString("likes");

            ModelBios bio = new ModelBios(VIEW_TYPE_LISTING);
            bio.setLanguageId(lang_id);
            bio.setSmsId(id);
            bio.setMessage(bio_text);
            bio.setLikes(likes);

            if (dataObj.has("languages")) {
                bio.setLanguageName(dataObj.getJSONObject("languages").getString("name"));
            }

            if (favSms_ids.contains(id)) {
                bio.setFav(true);
            }

            bios_listing.add(bio);

            if (isEveryAdsPeriodic) {
                // Periodic mode: after the 4th row the size is 4 and 4+1 is divisible by 5, so a
                // banner becomes the 5th item. The next banner comes after the row that makes the
                // size 9, giving four bios, then a banner, repeating.
                if ((bios_listing.size() + 1) % ADS_POSITION_LIST == 0) {
                    bios_listing.add(new ModelBios(VIEW_TYPE_ADS_BANNER));
                }
            } else {
                // Fixed mode: the first ad follows the row that makes the size FIRST_ADS_POSITION
                // (4), raising it to 5. The next ads come at sizes 9, 14 and so on, since (9-4) %
                // 5 == 0, alternating between the two shared ad objects.
                if (bios_listing.size() == FIRST_ADS_POSITION) {
                    // The same static ModelBios instance is added at every such slot, so one
                    // object can appear several times in the list.
                    bios_listing.add(modelAdsAppInstall);
                    preAdsType = 1;
                } else if (bios_listing.size() > 3 && (bios_listing.size() - FIRST_ADS_POSITION) % 5 == 0) {
                    if (preAdsType == 1) {
                        bios_listing.add(modelAdsContent);
                        preAdsType = 0;
                    } else {
                        bios_listing.add(modelAdsAppInstall);
                        preAdsType = 1;
                    }
                }
            }
        }
    }

    public static int convertDpToPixel(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi/160 and truncates. For example, 16 dp at 480 dpi gives 16 * 3 = 48
        // px, and at 420 dpi it gives 42.0, so 42 px.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public static int convertPixelsToDp(int px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel, also truncating. For example, 50 px at 480 dpi gives 16.67,
        // which becomes 16 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return (int) dp;
    }

    /**
     * Returns today's date as the digits of ddMMyyyy read as a number. The leading day zero is
     * lost, and because the day comes first, comparing two results by size does not follow
     * calendar order.
     */
    public static long getCurrentDateWithFormat() {

        long millis = System.currentTimeMillis();
        DateFormat format = new SimpleDateFormat(DATE_FORMAT_CALL, Locale.getDefault());
        Date date = new Date(millis);
        System.out.println(format.format(date));
        return Long.parseLong(format.format(date));
    }

    public static void showPreviewDialog(Context context, String bio_text) {
        final Dialog dialog = new Dialog(context, R.style.Theme_D1NoTitleDim);
        dialog.setContentView(R.layout.dialog_preview);
        TextView bioPreview = dialog.findViewById(R.id.txtBioPreviewDialog);
        // A tap anywhere on the dialog's root layout closes the preview.
        dialog.findViewById(R.id.layoutrootDailog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        bioPreview.setText(bio_text);
        dialog.show();
    }

    public static boolean isClickedForPreview = false;

    /**
     * Reads data.promo_banner.visibility from the stored update response. A null pref, unparsable
     * JSON or any missing key all give false.
     */
    public static boolean checkPromoBanner(PrefManager pref) {
        boolean isVisible = false;
        if (pref == null) {
            return isVisible;
        }
        try {

            JSONObject jsonObject = new JSONObject(pref.getUpdateResponse());
            isVisible = jsonObject.getJSONObject("data").getJSONObject("promo_banner").getBoolean("visibility");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVisible;
    }

    /**
     * Picks the first banner in data.promo_banner.list whose package is not installed. If every
     * listed app is installed, it falls back to the first entry. An empty list, or any parse
     * error, returns null.
     */
    public static ModelPromoBanner getCurrentPromoBanner(Context context) {
        ModelPromoBanner model = null;
        try {
            JSONObject jsonObject = new JSONObject(MyApplication.getInstance().getPrefManager().getUpdateResponse());
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONObject("promo_banner").getJSONArray("list");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonOBJPromoBanner = jsonArray.getJSONObject(i);
                    boolean isInstalled = isAppInstalled(context, jsonOBJPromoBanner.getString("package"));
                    if (!isInstalled) {
                        model = new ModelPromoBanner();
                        model.title = jsonOBJPromoBanner.getString("title");
                        model.appIcon = jsonOBJPromoBanner.getString("icon");
                        model.storeLink = jsonOBJPromoBanner.getString("link");
                        model.desc = jsonOBJPromoBanner.getString("desc");
                        model.colorRight = jsonOBJPromoBanner.getString("right");
                        model.colorLeft = jsonOBJPromoBanner.getString("left");
                        break;
                    }
                }

                if (model == null) {
                    JSONObject jsonOBJPromoBanner = jsonArray.getJSONObject(0);
                    model = new ModelPromoBanner();
                    model.title = jsonOBJPromoBanner.getString("title");
                    model.appIcon = jsonOBJPromoBanner.getString("icon");
                    model.storeLink = jsonOBJPromoBanner.getString("link");
                    model.desc = jsonOBJPromoBanner.getString("desc");
                    model.colorRight = jsonOBJPromoBanner.getString("right");
                    model.colorLeft = jsonOBJPromoBanner.getString("left");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }

        return model;
    }

    /**
     * Relies on getPackageInfo throwing NameNotFoundException for an absent package; that case
     * returns false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Drawable getColorDrawableBg(Context context) {
        final int[] colors = new int[]{
                ContextCompat.getColor(context, R.color.bg_one_change),
                ContextCompat.getColor(context, R.color.bg_two_change)
        };
        // The factory is called with the drawable's size whenever its bounds change, so the
        // gradient always runs from the top-left to the bottom-right corner of the current bounds.
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(
                        0, 0,
                        width, height,
                        colors, new float[]{0f, 1f}, //positions for colors
                        Shader.TileMode.REPEAT); //repeat pattern
            }
        };

        PaintDrawable paint = new PaintDrawable();
        paint.setShape(new RectShape());
        paint.setShaderFactory(sf);
        return paint;
    }

    /**
     * Divisor for periodic banner placement in parseRes, giving one banner per five list items.
     */
    public static final int ADS_POSITION_LIST = 5;

    /**
     * Not final, so any code can change where the first ad goes in parseRes's fixed mode.
     */
    public static int FIRST_ADS_POSITION = 4;

    /**
     * Shared placeholder rows that parseRes inserts in fixed mode; both are built with the
     * adaptive inline view type.
     */
    public static final ModelBios modelAdsContent = new ModelBios(VIEW_TYPE_ADS_ADAPTIVE_INLINE_CONTENT);
    public static final ModelBios modelAdsAppInstall = new ModelBios(VIEW_TYPE_ADS_ADAPTIVE_INLINE_CONTENT);

    /**
     * Inserts one promo row built from the application's banner list, picked at random when more
     * than one exists. Failures are caught and printed, so the list is left as it was.
     */
    public static void addPromoBannerToList(ArrayList<ModelBios> listData) {
        try {
            if (MyApplication.getInstance().getPromoBanner().size() == 0) return;
            if (MyApplication.getInstance().getPromoBanner() != null) {
                ArrayList<ModelPromoBanner> data = new ArrayList<>();
                int bannerIndex = 0;
                if (MyApplication.getInstance().getPromoBanner().size() == 1) {
                    bannerIndex = 0;
                } else {
                    Random rand = new Random();
                    bannerIndex = rand.nextInt(MyApplication.getInstance().getPromoBanner().size());

                }
                ModelPromoBanner model = new ModelPromoBanner();
                model.appIcon = "";
                model.storeLink = MyApplication.getInstance().getPromoBanner().get(bannerIndex).getLink();
                model.storePackage = MyApplication.getInstance().getPromoBanner().get(bannerIndex).getPacakge();
                model.title = MyApplication.getInstance().getPromoBanner().get(bannerIndex).getTitle();
                model.desc = MyApplication.getInstance().getPromoBanner().get(bannerIndex).getDiscription();
                data.add(model);
                for (ModelPromoBanner modelInside : data) {
                    // position is 1-based and clamped to 0, so the row goes before the item at
                    // that index.
                    int index = modelInside.position - 1;
                    if (index < 0)
                        index = 0;
                    // The row is inserted only when the list already reaches past that index, and
                    // not when a promo row already sits there. Repeated calls on the same list
                    // therefore do not stack promo rows at that slot.
                    if (listData.size() > index) {
                        if (listData.get(index).viewType != Utility.VIEW_TYPE_PROMO_BANNER) {
                            ModelBios objNew = new ModelBios(Utility.VIEW_TYPE_PROMO_BANNER);
                            objNew.modelPromoBanner = modelInside;
                            listData.add(index, objNew);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static Typeface getHindiTypeface(Context context) {
        return ResourcesCompat.getFont(context, R.font.hindi_regular);
    }

    public static Typeface getGujaratiTypeface(Context context) {
        return ResourcesCompat.getFont(context, R.font.lohit_gujarati);
    }

    public static Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }


    /**
     * Builds a fresh map on each call, keyed by powers of 1000, so floorEntry returns the largest
     * unit not above a value.
     */
    private static NavigableMap<Long, String> getSuffixes() {
        final TreeMap<Long, String> suffixes = new TreeMap<>();
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "m");
        suffixes.put(1_000_000_000L, "b");
        suffixes.put(1_000_000_000_000L, "t");
        suffixes.put(1_000_000_000_000_000L, "p");
        suffixes.put(1_000_000_000_000_000_000L, "e");
        return suffixes;
    }

    /**
     * Truncates rather than rounds, keeping one decimal only below ten units. For example, 1234
     * finds 1000/"k", truncated = 1234/100 = 12, and 1.2 differs from 1, giving "1.2k". 1999 gives
     * "1.9k", 1000 gives "1k", and 12345 gives truncated 123, so "12k".
     */
    public static String coolFormat(long value) {
        final NavigableMap<Long, String> suffixes = getSuffixes();
        if (value < 1000) return "" + value;
        if (value == Long.MIN_VALUE) return coolFormat(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + coolFormat(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the unit keeps one extra digit: 999999 / 100 = 9999 gives "999k",
        // never "1000k".
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
}

/*
 * Stores the app's settings, counters, timestamps, cached responses and one-time UI flags in a
 * single private SharedPreferences file. The constructor binds the static pref field, so every
 * PrefManager instance reads and writes whichever preferences were bound last. Each setter opens a
 * fresh editor, puts its value or values and commits synchronously. Each getter returns 0, "" or
 * false when its key has never been written. The only setter with logic of its own is
 * setAppRaterCounter, which records the first-load time on its first call and ignores counter
 * updates until DAYS_UNTIL_PROMPT days have passed.
 */
package com.evmeren.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * to save and retrieve preferences
 */
public class PrefManager {

    /**
     * Name of the preferences file; renaming it would leave every value saved under the old name
     * unreachable.
     */
    private static final String PREF_NAME = "app_pref";

    private static final String KEY_ANALYTICS_ID = "analytics_id";

    /**
     * These user keys are public so callers can pass them to getUserInfoByKey or
     * getUserInfoLongByKey; the first three hold strings and the last three hold longs, as
     * setUserInfo writes them.
     */
    public static final String KEY_USER_NAME_ID = "usernameid";
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_USER_IMAGE = "userimage";
    public static final String KEY_USER_POST = "user_post";
    public static final String KEY_USER_FOLLOWERS = "user_followers";
    public static final String KEY_USER_FOLLOWINGS = "user_followings";

    private static final String KEY_API_LOGIC = "key_api_logic";

    public static final String KEY_IS_APP_RATER_SHOWN = "app_rate_shown";

    private static final String KEY_UPDATE_RESPONSE = "update_res";
    public static final String KEY_LANGUAGE_RESPONSE = "lang_res";
    public static final String KEY_SELECTED_TYPE = "selected_category";
    public static final String KEY_SELECTED_LANGUAGE_ID = "selected_lang_id";

    private static final String KEY_SHARE_DIALOG_DISPLAY_COUNT = "share_dialog_display_count";


    public static final String KEY_APP_RATER_COUNTER = "app_rate_counter";

    private static final String KEY_APP_RATE_COUNT = "app_rate_count";

    private static final String KEY_APP_RATE_THRESHOLD = "app_rate_threshold";



    /**
     * Its stored string differs from KEY_IS_APP_RATER_SHOWN's, so "clicked" and "shown" are
     * independent flags despite the similar names.
     */
    private static final String KEY_IS_APP_RATER_CLICKED = "is_app_rater_shown";

    private static final String KEY_APP_VERSION_LAST_SHOWN = "force_update_dialog_key";

    public static final String KEY_DAY_AD_FOR_SUBMIT_BIO = "day_submit_bio";

    private static final String KEY_DATE_COUNT_SHARE = "date_count_share";


    /**
     * Holds the first-load timestamp in milliseconds that setAppRaterCounter measures its waiting
     * period from.
     */
    private static final String KEY_DATE_RATER_COUNT = "date_count_rater";

    public static final String KEY_SUBMIT_ADS_COUNTER = "submit_ads";

    public static final String KEY_TOOLTIP_ON_LANGUAGE = "tooltip_language";
    public static final String KEY_TOOLTIP_ON_TAB = "tooltip_tab";
    public static final String KEY_TOOLTIP_ON_MY_SAVE = "tooltip_my_saved";
    public static final String KEY_TOOLTIP_ON_SUBMIT_FAB = "tooltip_submit_fab";
    public static final String KEY_TOOLTIP_ON_SAVE_BIO = "tooltip_save_bio";
    public static final String KEY_TOOLTIP_ON_EDIT_BIO = "tooltip_edit_bio";
    public static final String KEY_FEATURED_HEADER = "featuredheader";

     public static final String KEY_DATE_CALL = "date_call";

    /**
     * Number of days setAppRaterCounter waits after the first recorded load before it saves
     * counter values.
     */
    private int DAYS_UNTIL_PROMPT = 3;
    private String KEY_IS_INSTALL_SEND = "is_install_send";

    /**
     * Static, so the preferences handle and the last editor are shared by all instances rather
     * than held per object.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;

    /**
     * Every construction rebinds the shared pref field, so the context passed here affects
     * instances created earlier as well.
     */
    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setAnalyticsId(String analyticsId)
    {
        // commit() writes to disk synchronously and returns a success flag that is discarded here;
        // every setter below follows this same open, put, commit pattern.
        editor = pref.edit();
        editor.putString(KEY_ANALYTICS_ID, analyticsId);
        editor.commit();
    }
    public void setAppRateCount(int count)
    {
        editor = pref.edit();
        editor.putInt(KEY_APP_RATE_COUNT, count);
        editor.commit();
    }

    public void setAppRateThreshold(int threshold)
    {
        editor = pref.edit();
        editor.putInt(KEY_APP_RATE_THRESHOLD, threshold);
        editor.commit();
    }

    public void setAppRaterClicked()
    {
        editor = pref.edit();
        editor.putBoolean(KEY_IS_APP_RATER_CLICKED, true);
        editor.commit();
    }

    /**
     * Saves the rater counter only once the app has been in use for DAYS_UNTIL_PROMPT days;
     * earlier calls leave the stored counter unchanged, so getAppRaterCounter keeps returning 0
     * until then.
     */
    public void setAppRaterCounter(int count)
    {
        Long dateApp = getDateFirstLoadedApp();
        // A stored value of 0 means no first-load time has been saved yet, so the first call both
        // stamps the current time and starts the waiting period.
        if (dateApp == 0){
            dateApp = System.currentTimeMillis();
            // save the current date into preference for the first time load
            setDateFirstLoadedApp(dateApp);
        }

        // With DAYS_UNTIL_PROMPT at 3, the offset is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms; a
        // first load at time T lets the write happen from T + 259,200,000 onward. The product is
        // computed in int, which holds it for values up to 24 days.
        if (System.currentTimeMillis() >= dateApp + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
            Log.d("myCounter",""+count);
            editor = pref.edit();
            editor.putInt(KEY_APP_RATER_COUNTER, count);
            editor.commit();
        }

    }

    public void setAppRaterIsShown()
    {
        editor = pref.edit();
        editor.putBoolean(KEY_IS_APP_RATER_SHOWN, true);
        editor.commit();
    }



    public void setAppVersionCodeForForceDialog(int versionCode)
    {
        editor = pref.edit();
        editor.putInt(KEY_APP_VERSION_LAST_SHOWN, versionCode);
        editor.commit();
    }

    /**
     * Writes the same key setAppRaterCounter reads, so calling this moves the start of the rater's
     * waiting period.
     */
    public void setDateFirstLoadedApp(long firstLoadTimeMillis)
    {
        editor = pref.edit();
        editor.putLong(KEY_DATE_RATER_COUNT, firstLoadTimeMillis);
        editor.commit();
    }

    /**
     * Kept under a separate key from the rater's first-load time; nothing in this class sets it
     * automatically, so it stays 0 until a caller stores it.
     */
    public void setDateFirstLoadedAppShare(long firstLoadTimeMillis)
    {
        editor = pref.edit();
        editor.putLong(KEY_DATE_COUNT_SHARE, firstLoadTimeMillis);
        editor.commit();
    }

    public void setDayLastAdForSubmitBio(long dayLastAdForSubmitBio)
    {
        editor = pref.edit();
        editor.putLong(KEY_DAY_AD_FOR_SUBMIT_BIO, dayLastAdForSubmitBio);
        editor.commit();
    }

    public void setFeaturedHeaderIsShown()
    {
        editor = pref.edit();
        editor.putBoolean(KEY_FEATURED_HEADER, true);
        editor.commit();
    }


    public void setInstallSend()
    {
        editor = pref.edit();
        editor.putBoolean(KEY_IS_INSTALL_SEND, true);
        editor.commit();
    }

    public void setKeyApiLogic(int logicValue)
    {
        editor = pref.edit();
        editor.putInt(KEY_API_LOGIC, logicValue);
        editor.commit();
    }

    public void setLanguageResponse(String langRes)
    {
        editor = pref.edit();
        editor.putString(KEY_LANGUAGE_RESPONSE, langRes);
        editor.commit();
    }

    /**
     * The literal key must match the one in getReferrer, since no constant ties the two together.
     */
    public void setReferrer(String referrer)
    {
        editor = pref.edit();
        editor.putString("referrer", referrer);
        editor.commit();
    }

    public void setSelectedLanguageId(String id)
    {
        editor = pref.edit();
        editor.putString(KEY_SELECTED_LANGUAGE_ID, id);
        editor.commit();
    }

    public void setSelectedType(String selectedType)
    {
        editor = pref.edit();
        editor.putString(KEY_SELECTED_TYPE, selectedType);
        editor.commit();
    }

    public void setShareDialogDisplayCount(int dialogDisplayCount)
    {
        editor = pref.edit();
        editor.putInt(KEY_SHARE_DIALOG_DISPLAY_COUNT, dialogDisplayCount);
        editor.commit();
    }

    public void setSubmitAdsCounter(int counter)
    {
        editor = pref.edit();
        editor.putInt(KEY_SUBMIT_ADS_COUNTER, counter);
        editor.commit();

    }

    public void setTooltipMySavedDrawerItmIsShown()
    {
        editor = pref.edit();
        editor.putBoolean(KEY_TOOLTIP_ON_MY_SAVE, true);
        editor.commit();
    }

    public void setTooltipOnEditBioIsShown()
    {
        editor = pref.edit();
        editor.putBoolean(KEY_TOOLTIP_ON_EDIT_BIO, true);
        editor.commit();
    }

    public void setTooltipOnLanguageIsShown()
    {
        editor = pref.edit();
        editor.putBoolean(KEY_TOOLTIP_ON_LANGUAGE, true);
        editor.commit();
    }


    public void setTooltipOnSaveBioIsShown()
    {
        editor = pref.edit();
        editor.putBoolean(KEY_TOOLTIP_ON_SAVE_BIO, true);
        editor.commit();
    }

    public void setTooltipOnSubmitBioFabIsShown()
    {
        editor = pref.edit();
        editor.putBoolean(KEY_TOOLTIP_ON_SUBMIT_FAB, true);
        editor.commit();
    }

    public void setTooltipOnTabIsShown()
    {
        editor = pref.edit();
        editor.putBoolean(KEY_TOOLTIP_ON_TAB, true);
        editor.commit();
    }


    public void setUpdateResponse(String updateRes)
    {
        editor = pref.edit();
        editor.putString(KEY_UPDATE_RESPONSE, updateRes);
        editor.commit();
    }

    /**
     * Stores today's date as a number, formatted with Utility.DATE_FORMAT_CALL in the default
     * locale, so that callers can compare it with getUserIdStoredDate.
     */
    public void setUserIdStoredDateToday()
    {
        long date = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat(Utility.DATE_FORMAT_CALL, Locale.getDefault());
        Date resultdate = new Date(date);
        System.out.println(sdf.format(resultdate));
        editor = pref.edit();
        // Long.parseLong accepts only an optional sign followed by digits, so the pattern must
        // produce nothing else or this throws NumberFormatException and nothing is saved.
        editor.putLong(KEY_DATE_CALL, Long.parseLong(sdf.format(resultdate)));
        editor.commit();
    }

    /**
     * All six values go into one editor and one commit, so they are written together rather than
     * one key at a time.
     */
    public void setUserInfo(String username, String usernameid, String userimage, long user_post,  long user_followers,  long user_followings)
    {
        editor = pref.edit();
        editor.putString(KEY_USER_NAME, username);
        editor.putString(KEY_USER_NAME_ID, usernameid);
        editor.putString(KEY_USER_IMAGE, userimage);
        editor.putLong(KEY_USER_POST, user_post);
        editor.putLong(KEY_USER_FOLLOWERS, user_followers);
        editor.putLong(KEY_USER_FOLLOWINGS, user_followings);
        editor.commit();
    }

    /**
     * An empty string means no analytics id has been saved yet.
     */
    public String getAnalyticsId() {
        return pref.getString(KEY_ANALYTICS_ID, "");
    }

    public int getAppRateCount() {
        return pref.getInt(KEY_APP_RATE_COUNT, 0);
    }

    public int getAppRateThreshold() {
        return pref.getInt(KEY_APP_RATE_THRESHOLD, 0);
    }

    public int getAppRaterCounter() {
        return pref.getInt(KEY_APP_RATER_COUNTER, 0);
    }

    public long getDayLastAdForSubmitBio(){
        return pref.getLong(KEY_DAY_AD_FOR_SUBMIT_BIO, 0);
    }

    public int getAppVersionCodeForForceDialog() {
        return pref.getInt(KEY_APP_VERSION_LAST_SHOWN, 0);
    }

    /* Get First loaded App*/
    public long getDateFirstLoadedApp() {
        // Returns 0 until setAppRaterCounter or setDateFirstLoadedApp has stored a time.
        return pref.getLong(KEY_DATE_RATER_COUNT, 0);
    }

    public long getDateFirstLoadedAppShare() {
        return pref.getLong(KEY_DATE_COUNT_SHARE, 0);
    }

    /* Get  apiLogic*/
    public int getKeyApiLogic() {
        return pref.getInt(KEY_API_LOGIC, 0);
    }

    public String getLanguageResponse() {
        return pref.getString(KEY_LANGUAGE_RESPONSE, "");
    }

    /* Get Referrar code*/
    public String getReferrer() {
        return pref.getString("referrer", "");
    }

    public String getSelectedLanguageId() {
        return pref.getString(KEY_SELECTED_LANGUAGE_ID, "");
    }

    /**
     * An empty result here means no type has been chosen yet.
     */
    public String getSelectedType() {
        // With nothing saved, the selected type is "", which WelCome reads as a first launch.
        return  pref.getString(KEY_SELECTED_TYPE, "");
    }

    public int getShareDialogDisplayCount() {
        return pref.getInt(KEY_SHARE_DIALOG_DISPLAY_COUNT, 0);
    }

    public int getSubmitAdsCounter() {
        return pref.getInt(KEY_SUBMIT_ADS_COUNTER, 0);
    }

    public String getUpdateResponse() {
        return pref.getString(KEY_UPDATE_RESPONSE, "");
    }

    public long getUserIdStoredDate(){
        return pref.getLong(KEY_DATE_CALL, 0);
    }

    /**
     * Use this only with the string-valued user keys; SharedPreferences throws ClassCastException
     * when the stored value under the key is a long.
     */
    public String getUserInfoByKey(String key) {
        return pref.getString(key, "");
    }

    /**
     * Counterpart for the long-valued user keys such as KEY_USER_POST; asking it for a key stored
     * as a string throws ClassCastException.
     */
    public long getUserInfoLongByKey(String key) {
        return pref.getLong(key, 0);
    }

    public boolean isAppRaterClicked()
    {
        // Defaults to false, so the flag reads as unset until setAppRaterClicked has run once; no
        // method here clears it again.
        return pref.getBoolean(KEY_IS_APP_RATER_CLICKED, false);
    }

    public boolean isAppRaterShown()
    {
        return pref.getBoolean(KEY_IS_APP_RATER_SHOWN, false);
    }

    public boolean isFeaturedHeaderIsShown()
    {
        return pref.getBoolean(KEY_FEATURED_HEADER, false);
    }


    public boolean isInstallSend()
    {
        // Set once by setInstallSend and never reset by this class.
        return pref.getBoolean(KEY_IS_INSTALL_SEND, false);
    }


    public boolean isTooltipOnEditBioShown()
    {
        return pref.getBoolean(KEY_TOOLTIP_ON_EDIT_BIO, false);
    }

    public boolean isTooltipOnLanguageIsShown()
    {
        return pref.getBoolean(KEY_TOOLTIP_ON_LANGUAGE, false);
    }

    public boolean isTooltipOnMySavedDrawerItem()
    {
        return pref.getBoolean(KEY_TOOLTIP_ON_MY_SAVE, false);
    }

    public boolean isTooltipOnSaveBio()
    {
        return pref.getBoolean(KEY_TOOLTIP_ON_SAVE_BIO, false);
    }

    public boolean isTooltipOnTab()
    {
        return pref.getBoolean(KEY_TOOLTIP_ON_TAB, false);
    }

    public boolean isTooltipSubmitBioFabIsShown()
    {
        return pref.getBoolean(KEY_TOOLTIP_ON_SUBMIT_FAB, false);
    }


}

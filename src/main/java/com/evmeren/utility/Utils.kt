/*
 * Gathers app-wide helpers for click throttling, keyboard control, a shared Gson setup, network
 * and install checks, opening links, share e-mails and a forced-update dialog. The companion also
 * holds mutable state that other code reads and writes, such as the last click time, promoList and
 * SHARE_TEXT. Instance() lazily creates one Utils whose members keep the current toast between
 * calls, so a new toast replaces the old one. The update dialog takes its link from MyApplication
 * and hands it to openBrowser, which fixes the scheme before starting a view intent.
 */
package com.evmeren.utility

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evmeren.BuildConfig
import com.evmeren.MyApplication
import com.evmeren.R
import com.evmeren.model.Data
import java.util.Locale

class Utils {

    companion object {
        /**
         * Volatile, together with the double-checked lock in Instance(), so only one Utils is
         * created and every thread sees it once it is set.
         */
        @Volatile
        private var _instance: Utils? = null
        val STORE_RATE_RESPONSE = "STORE_RATE_RESPONSE"
        val STORE_SHARE_RESPONSE = "STORE_SHARE_RESPONSE"

        fun Instance(): Utils? {
            if (_instance == null) {
                synchronized(Utils::class.java) { if (_instance == null) _instance = Utils() }
            }
            return _instance
        }

        /**
         * Elapsed-realtime of the last accepted click, shared by all callers of checkClickTime.
         */
        var mLastClickTime: Long = 0
        var promoList: ArrayList<Data> = ArrayList()

        /**
         * Returns true at most once per 800 ms. With the last accepted click at 1000, a call at
         * 1500 gives 500 < 800 and returns false without moving the mark. A call at 1900 gives
         * 900, returns true and records 1900.
         */
        fun checkClickTime(): Boolean {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return false
            mLastClickTime = SystemClock.elapsedRealtime()
            return true
        }

        fun closeKeyboard(activity: Activity, view: View) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        /**
         * Builds a Gson that writes null fields, leaves characters like < and & unescaped, starts
         * its output with Gson's non-executable prefix, parses lenient input and indents its
         * output.
         */
        fun getGson(): Gson {
            return GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping()
                .generateNonExecutableJson()
                .setLenient()
                .setPrettyPrinting()
                .create()
        }

        fun isAppInstalled(context: Context, packageName: String): Boolean {
            var exist: Boolean
            try {
                // getPackageInfo throws NameNotFoundException when no such package is visible,
                // which lands in the catch and yields false.
                context.packageManager.getPackageInfo(packageName, 0)
                exist = true
            } catch (e: PackageManager.NameNotFoundException) {
                exist = false
                e.printStackTrace()
            }
            return exist
        }

        fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            try {
                val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // True only when there is an active network and it reports connected; any
                // exception during the lookup falls through to false.
                return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!
                    .isConnected
            } catch (ignored: Exception) {
            }
            return false
        }

        fun openBrowser(context: Context, url: String) {
            var url = url
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                // Add a missing scheme or upgrade plain http to https
                url = if (!url.startsWith("http", true)) "https://$url"
                else if (url.startsWith("http:/", true)) "https:/" + url.substring(6)
                else url
                intent.data = Uri.parse(url)
                // NEW_TASK lets a context that is not an activity start the browser.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun openKeyboard(activity: Activity) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }

        fun showForceUpdateDialog(activity: AppCompatActivity) {
            try {
                val dialogBuilder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle2)
                dialogBuilder.setTitle(activity.getString(R.string.update_title))
                dialogBuilder.setMessage(activity.getString(R.string.update_content))
                // The dialog cannot be dismissed, and both buttons finish the activity. Update
                // opens the link first only if getUpdateLink returns text.
                dialogBuilder.setCancelable(false)
                dialogBuilder.setPositiveButton(activity.getString(R.string.label_update).uppercase(Locale.getDefault())) { d, _ ->
                    d.dismiss()
                    val updateLink = MyApplication.getInstance().getUpdateLink()
                    if (updateLink != null && updateLink.isNotEmpty()) openBrowser(activity, updateLink)
                    activity.finish()
                }
                dialogBuilder.setNegativeButton(activity.getString(R.string.label_exit).uppercase(Locale.getDefault())) { d, _ ->
                    d.dismiss()
                    activity.finish()
                }
                val alertDialog = dialogBuilder.create()
                alertDialog.setCancelable(false)
                alertDialog.show()
                // The buttons exist only once the dialog is shown, so their colours are set after
                // show().
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun showSnackBar(view: View, content: String) {
            try {
                Snackbar.make(view, content, Snackbar.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Multiplies by the system display density and truncates. With density 2.75, 10 dp gives
         * 27.5 and returns 27, and pxToDp(27) gives 9.8 and returns 9, so a round trip can lose a
         * unit.
         */
        fun dpToPx(dp: Int): Int {
            return (dp * Resources.getSystem().displayMetrics.density).toInt()
        }

        fun pxToDp(px: Int): Int {
            return (px / Resources.getSystem().displayMetrics.density).toInt()
        }

        fun getAppVersionCode(): Int {
            return BuildConfig.VERSION_CODE
        }

        fun getAppVersionName(): String {
            return BuildConfig.VERSION_NAME
        }

        fun getAppPackageName(): String {
            return BuildConfig.APPLICATION_ID
        }

        val APP_OPEN_COUNT = "APP_OPEN_COUNT"

        val IS_RATE_SELECTED: String = "IS_RATE_SELECTED"

        @get:JvmName("gson")
        val gson: Gson = getGson()

        /**
         * The app-share text from the server's appshare module; the image names are the files
         * the share and rate images are downloaded to.
         */
        var SHARE_TEXT = ""
        val SHARE_IMAGE = "share_image.png"
        val RATE_IMAGE = "rate_image.png"
        val ACTION_NOTIFICATION = "ACTION_NOTIFICATION"

        /**
         * Opens a chooser of e-mail apps for a message to the address, with the images attached.
         */
        fun openEmailWithUri(activity: Activity, email: String, subject: String, body: String, uris: ArrayList<Uri>) {
            // The message/rfc822 type asks for apps that handle e-mail, the address goes in an
            // array as EXTRA_EMAIL expects, and the read-permission flag lets the chosen app open
            // the attached URIs.
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("message/rfc822")
                .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                // The chooser title is the subject; if no activity can be started, the exception
                // is printed and nothing else happens.
                activity.startActivity(Intent.createChooser(intent, subject))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same check as the companion's isNetworkAvailable, reached through an instance such as the
     * one from Instance().
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        try {
            val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!
                .isConnected
        } catch (ignored: java.lang.Exception) {
        }
        return false
    }

    /**
     * Kept per Utils instance, so callers that share Instance() also share the current toast.
     */
    private var toast: Toast? = null
    fun showToast(context: Activity, msg: String) {
        // Posted to the UI thread so it can be called from any thread; the previous toast is
        // cancelled first so messages do not queue behind each other.
        context.runOnUiThread {
            if (toast != null) toast!!.cancel()
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
            toast!!.show()
        }
    }

    /**
     * Same conversion and truncation as the companion's dpToPx and pxToDp.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    fun pxToDp(px: Int): Int {
        return (px / Resources.getSystem().displayMetrics.density).toInt()
    }
}

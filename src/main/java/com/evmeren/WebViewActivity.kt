/*
 * Shows a web page whose address and heading come from the launching intent's extras under "url"
 * and "title". onCreate sets up the toolbar and the retry button, then either loads the page or
 * shows the empty view, depending on network availability. Loading goes through loadUrlInWebView,
 * which enables JavaScript and attaches a chrome client that toggles the progress bar as the page
 * loads. Clicking the connectivity banner triggers the retry button after a delay, so both retry
 * routes run the same listener.
 */
package com.evmeren

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.evmeren.utility.Utils

class WebViewActivity : BaseActivity() {

    private var mStatusCode: Int = -1
    /**
     * Set to true in setupSnackBar when there is no network at that moment, and cleared when the
     * banner is tapped.
     */
    private var isSnackBarVisible: Boolean = false

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadUrlInWebView(data: String) {
        findViewById<WebView>(R.id.webViewPrivacy).settings.javaScriptEnabled = true

        // The intent must carry extras or the !! throws; a missing or empty "url" leaves the
        // WebView untouched.
        if (!getIntent().extras!!.getString("url").isNullOrEmpty()) {
            findViewById<WebView>(R.id.webViewPrivacy).loadUrl(getIntent().extras!!.getString("url")!!)

            // A new chrome client is attached each time this runs, for example on every retry,
            // replacing the previous one.
            findViewById<WebView>(R.id.webViewPrivacy).setWebChromeClient(object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)

                    // The progress bar is only shown while loading is in its middle range
                    if(6 > newProgress || 84 < newProgress) {
                        // For example, progress 5 or 90 hides the bar, while 6, 50 or 84 shows it.
                        findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
                    } else {
                        findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.VISIBLE
                    }
                }

            })
        }
    }

    private fun setupSnackBar() {
        try {
            // Reflects connectivity only at the time this runs and is not refreshed afterwards.
            isSnackBarVisible = !Utils.isNetworkAvailable(activity)

            findViewById<ConstraintLayout>(R.id.layout_snack_check_internet_web).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {

                    // Taps that Utils.checkClickTime rejects return before the shared timestamp
                    // below is updated.
                    if (!Utils.checkClickTime())
                        return

                    Utils.mLastClickTime = SystemClock.elapsedRealtime()

                    isSnackBarVisible = false
                    // A second later the page is refreshed as the retry button does it.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            // Runs the retry listener set in onCreate, so connectivity is checked
                            // again at that moment rather than when the banner was tapped.
                            findViewById<AppCompatButton>(R.id.button_retry_webView).performClick()
                        }
                    }, 1000)
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * When hiding, the message argument is not used.
     */
    private fun showHideEmptyView(isShow: Boolean, message: String) {
        if (isShow) {
            findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.textView_content_webView).setText(message)
        } else
            findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before any Utils.isNetworkAvailable(activity) call in this class.
        activity = this
        setContentView(R.layout.activity_webview)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolBarWebView))
        // Throws if the activity was started without extras.
        findViewById<AppCompatTextView>(R.id.textView_webView_title).text = getIntent().extras!!.getString("title")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Leaves the default title blank so the heading appears only in the custom text view.
        supportActionBar!!.setTitle("")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById<WebView>(R.id.webViewPrivacy).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        findViewById<AppCompatButton>(R.id.button_retry_webView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // On a successful retry the page is reloaded and the empty view is hidden;
                // otherwise the empty view stays visible.
                if (Utils.isNetworkAvailable(activity)) {
                    loadUrlInWebView("")
                    findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
                    // The progress bar is hidden right after the load starts; the chrome client
                    // shows it again once progress is between 6 and 84.
                    findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
                } else
                    findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.VISIBLE
            }
        })

        // Both views start hidden before the first connectivity check.
        findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE

        if (Utils.isNetworkAvailable(activity)) {
            loadUrlInWebView("")
            findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
        } else
            findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.VISIBLE

        setupSnackBar()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without adding any items, so the options menu stays empty.
        return true
    }

    companion object {
        private const val TAG = "WebViewActivity"
    }
}

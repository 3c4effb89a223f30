/*
 * Shows a splash layout and, while online, starts two background network fetches before forwarding
 * to WelCome after two seconds. Promo banners are fetched through RetrofitHelper's asynchronous
 * callback and parsed onto the application singleton. ExtraContentTask fetches module contents on
 * the IO dispatcher, copies selected values into StoreUserData and shared fields, and may start
 * SaveShareDataTask to download an image into the internal media directory. Both tasks follow a
 * pre/background/post sequence inside a Main-dispatcher coroutine scope and cancel their own job
 * when done. The two-second timer runs independently of the fetches, so WelCome can open before
 * they finish.
 */
package com.evmeren

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import app.quavoro.utils.FileUtils
import app.quavoro.utils.UrlUtils
import com.evmeren.model.Data
import com.evmeren.model.PromoItem
import com.evmeren.model.SettingContent
import com.evmeren.retrofit.RetrofitHelper
import com.evmeren.utility.Constant
import com.evmeren.utility.StoreUserData
import com.evmeren.utility.Utils
import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.net.URL
import java.net.URLConnection
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

class SplashActivity : BaseActivity() {
    private var dataBean: Data? = null
    private var fromNotification = false
    val retrofitHelper: RetrofitHelper = RetrofitHelper()

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so the
     * runnable runs on the main thread.
     */
    private val handler = Handler()
    /**
     * Held in a field so onBackPressed can remove this exact instance from the handler queue.
     */
    private val runnable = object : Runnable {
        override fun run() {
            nextScreen()
        }
    }


    private fun callPromoBanners() {
        try {
            if (!Utils.isNetworkAvailable(this)) {
                return
            }
            val helper = RetrofitHelper()
            val params = helper.fieldMap

            // onError is empty, so a failed call leaves the application's promoItem unchanged.
            helper.callApi(helper.api().getData("ads", params), object : RetrofitHelper.ConnectionCallBack {
                override fun onSuccess(response: Response<ResponseBody>) {
                    try {
                        // A null body gives a null string, and Gson returns null for null input,
                        // so promoItem is then set to null.
                        val json: String? = response.body()?.string()
                        MyApplication.getInstance()!!.promoItem = Utils.gson.fromJson(json, PromoItem::class.java)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onError(code: Int, error: String?) {

                }

            })
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The NEW_TASK and CLEAR_TOP flags, followed by finish, keep the splash screen off the back
     * stack.
     */
    private fun nextScreen() {
        try {
            startActivity(Intent(activity, WelCome::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Without this removal, the pending runnable would still open WelCome two seconds after
        // the user left.
        handler.removeCallbacks(runnable)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // The ad size is computed from this activity and stored on the application object.
        MyApplication.getInstance()!!.adSize = MyApplication.getInstance()!!.admobUtils.getAdSize(this)

        // Both fetches are skipped when offline; callPromoBanners also checks the network itself.
        if (Utils.isNetworkAvailable(activity)) {
            callPromoBanners()
            ExtraContentTask(retrofitHelper, storeUserData,applicationContext).execute()
        }

        // The 2000 ms delay is fixed and does not depend on either fetch finishing.
        handler.postDelayed(runnable, 2000L)
    }

    class ExtraContentTask(var retrofitHelper: RetrofitHelper, var storeUserData: StoreUserData, var context: Context) : CoroutineScope {
        private val job: Job = Job()

        /**
         * Launch starts on the main thread, and because every coroutine runs under this job,
         * cancel stops only this task's work.
         */
        override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

        private fun onPreExecute() {
            // AD_STATUS is preset to 2. If the request fails or the ads value is missing or
            // unrecognised, it stays at 2.
            storeUserData!!.setInt(Constant.AD_STATUS, 2)
        }

        /**
         * Always returns "result", whether the work succeeds or throws. onPostExecute ignores the
         * value.
         */
        suspend fun doInBackground(): String = withContext(Dispatchers.IO) {
            try {
                val params = retrofitHelper!!.fieldMap
                params["modules"] = "extras-updates-appshare-premiumdialog"

                // execute() is a blocking call, which is acceptable here only because withContext
                // has moved this block onto Dispatchers.IO.
                val response = retrofitHelper!!.api().getData("modules-contents", params).execute()

                var result: String? = null
                if (response.isSuccessful) {
                    result = response.body()?.string()
                }

                // A null body, an unsuccessful response or an empty string skips all stored
                // updates, including the update check.
                if (result != null && result.isNotEmpty()) {
                    MyApplication.getInstance().settingContent = Utils.gson.fromJson(result, SettingContent::class.java)
                    if (MyApplication.getInstance().settingContent != null) {
                        if (MyApplication.getInstance().settingContent!!.data.extras != null) {

                            val feedback_mail: String? = MyApplication.getInstance().settingContent!!.data.extras!!.feedback_mail
                            if (feedback_mail != null) {
                                storeUserData!!.setString(Constant.FEEDBACK_EMAIL, feedback_mail)
                            }

                            val policy_url: String? = MyApplication.getInstance().settingContent!!.data.extras!!.policy_url
                            if (policy_url != null) {
                                storeUserData!!.setString(Constant.PRIVACY_URL, policy_url)
                            }

                            val insta_id: String? = MyApplication.getInstance().settingContent!!.data.extras!!.insta_id
                            if (insta_id != null) {
                                storeUserData!!.setString(Constant.INSTA_ID, insta_id)
                            }

                            if (MyApplication.getInstance().settingContent!!.data.extras!!.ads != null) {
                                // The value is lowercased before matching. For example, "AdMob"
                                // becomes "admob" and sets 1, while "unity" matches nothing and
                                // leaves the preset 2.
                                when (MyApplication.getInstance().settingContent!!.data.extras!!.ads!!.toLowerCase()) {
                                    "admob" -> storeUserData!!.setInt(Constant.AD_STATUS, 1)
                                    "facebook" -> storeUserData!!.setInt(Constant.AD_STATUS, 0)
                                    "both" -> storeUserData!!.setInt(Constant.AD_STATUS, 2)
                                }
                            }
                        }

                        // A null link or text here throws through `!!`. The catch below absorbs
                        // it, which also skips the image download and checkUpdateAvailable.
                        if (MyApplication.getInstance().shareRateBanner != null) {
                            val shareRateBanner = MyApplication.getInstance().shareRateBanner
                            storeUserData!!.setString(Constant.BITLY_URL, shareRateBanner!!.link!!)
                            Constant.BITLY_LINK = storeUserData!!.getString(Constant.BITLY_URL)!!
                            Utils.SHARE_TEXT = shareRateBanner.text!!
                            val rateImageUrl = UrlUtils.getRateImage(MyApplication.getInstance().shareRateBanner!!)
                            // Starts in its own scope and is not awaited, so this task finishes
                            // without knowing whether the image was saved.
                            SaveShareDataTask(rateImageUrl, Utils.SHARE_IMAGE, storeUserData, context).execute()
                        }
                        MyApplication.getInstance().checkUpdateAvailable()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            "result"
        }

        private fun onPostExecute(result: String) {
            // After the job is cancelled, calling execute again on the same instance starts no
            // work.
            cancel()
        }

        fun cancel() {
            job.cancel()
        }

        fun execute(): Job = launch {
            onPreExecute()
            val result = doInBackground() // runs in background thread without blocking the Main Thread
            onPostExecute(result)
        }
    }

    /**
     * Downloads one URL into the internal media directory under imgName and records the file path
     * in StoreUserData.
     */
    class SaveShareDataTask(var imageUrl: String, var imgName: String, var storeUserData: StoreUserData, var context: Context) : CoroutineScope {
        private val job: Job = Job()

        override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

        private fun onPreExecute() {}

        suspend fun doInBackground(): String = withContext(Dispatchers.IO) {
            try {
                val url = URL(imageUrl)
                val conn: URLConnection = url.openConnection()
                conn.connect()
                val lengthOfFile = conn.contentLength

                // download the file, over the connection opened above
                val input = BufferedInputStream(conn.getInputStream())
                // The path is stored before the copy begins, so it is recorded even when the
                // download later throws. Which key is used depends on whether imgName equals
                // RATE_IMAGE.
                if (imgName == Utils.RATE_IMAGE)
                    storeUserData.setString("RATEIMAGEPATH", FileUtils.getInternalMediaDir(context).absolutePath + "/" + imgName)
                else
                    storeUserData.setString("SHAREIMAGEPATH", FileUtils.getInternalMediaDir(context).absolutePath + "/" + imgName)

                // Both streams are closed when the copy ends or throws.
                input.use {
                    // Opening FileOutputStream without append replaces any earlier file with the
                    // same name.
                    FileOutputStream(FileUtils.getInternalMediaDir(context).absolutePath + "/" + imgName).use { output ->
                        val data = ByteArray(1024)
                        var count: Int
                        // read returns -1 at end of stream. A 2500-byte image is written as chunks
                        // of 1024, 1024 and 452 bytes.
                        while (input.read(data).also { count = it } != -1) {
                            output.write(data, 0, count)
                        }
                    }
                }
                // "true" is returned only after a full copy. Any exception falls through to
                // "false".
                return@withContext "true"
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            "false"
        }

        private fun onPostExecute(result: String) {
            cancel()
        }

        fun cancel() {
            job.cancel()
        }

        /**
         * Pre runs on Main, the download runs on IO, and post then runs back on Main before
         * cancelling the job.
         */
        fun execute(): Job = launch {
            onPreExecute()
            val result = doInBackground() // runs in background thread without blocking the Main Thread
            onPostExecute(result)
        }
    }
}

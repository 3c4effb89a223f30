/*
 * Each access builds a fresh API proxy and a fresh field map, and callApi sends the request. When
 * the call comes from api(), the outcome reaches ConnectionCallBack on the main thread.
 */
package com.evmeren.retrofit

import android.os.Handler
import android.os.Looper
import app.quavoro.retrofit.API
import com.evmeren.MyApplication
import com.evmeren.R
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Calls to the bios server, whose base URL is the string resource api_base_url.
 */
class RetrofitHelper {

    /**
     * A new, empty map of form fields for each request; callers add their own fields.
     */
    val fieldMap: HashMap<String, String>
        get() = HashMap()

    /**
     * Callbacks of enqueued calls run on the main thread.
     */
    fun api(): API = Retrofit.Builder()
        .baseUrl(MyApplication.getInstance().getString(R.string.api_base_url))
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(API::class.java)

    /**
     * Runs the call in the background. A 2xx answer goes to onSuccess; any other answer goes to
     * onError with its code and error body, and a failure without an answer with code -1 and the
     * failure's message.
     */
    fun callApi(call: Call<ResponseBody>, callBack: ConnectionCallBack) {
        // Enqueue runs the request off the calling thread. For calls built by api(), the callback
        // executor set there posts both outcomes to the main looper.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // isSuccessful covers codes 200 to 299. On any other code the error body is read
                // into a string, and null is passed when there is none.
                if (response.isSuccessful) callBack.onSuccess(response)
                else callBack.onError(response.code(), response.errorBody()?.string())
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // -1 is never an HTTP status, so callers can tell a failed connection from an
                // answer the server sent.
                callBack.onError(-1, t.message)
            }
        })
    }

    interface ConnectionCallBack {
        fun onSuccess(response: Response<ResponseBody>)
        fun onError(code: Int, error: String?)
    }
}

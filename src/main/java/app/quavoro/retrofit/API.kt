/*
 * Declares the Retrofit endpoints: a form-encoded POST and a multipart POST to a path relative to
 * the base URL, and a streamed GET of an absolute URL, each returning a raw ResponseBody call for
 * the caller to parse.
 */
package app.quavoro.retrofit

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

interface API {
    /**
     * The path is substituted into the POST URL, and every map entry becomes one form field.
     */
    @FormUrlEncoded
    @POST("{path}")
    fun getData(@Path("path") path: String, @FieldMap fields: HashMap<String, String>): Call<ResponseBody>

    /**
     * Sends one file part plus every named part from partMap in a single multipart body.
     */
    @Multipart
    @POST("{path}")
    fun uploadFile(@Path("path") path: String, @Part filePart: MultipartBody.Part, @PartMap partMap: HashMap<String, RequestBody>): Call<ResponseBody>

    @GET
    @Streaming
    fun downloadFileByUrl(@Url fileUrl: String): Call<ResponseBody>
}

/*
 * Loads bio lists from bundled raw JSON resources into six in-memory caches, one per order
 * (popular or latest) and category (boy, girl, both), and passes pages of them to callbacks. Each
 * raw file parses into a JSONArray of pages, and each page is a JSONArray of bio objects. getBio
 * runs on an AsyncTask. Page 0 first empties every cache, then the needed cache is filled through
 * initializeBioJsonArray. Either one page is returned, or, when a language is selected,
 * getBiosByLanguage flattens and filters the "both" cache for that order. search scans the popular
 * "both" cache under the object's lock, the same lock clearRAM takes.
 */
package com.evmeren.utility

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import app.quavoro.utils.FileUtils
import com.evmeren.MyApplication
import com.evmeren.R
import org.json.JSONArray

object BioManager {
    /**
     * Null means not parsed yet. Once set, it holds the whole file as an array of pages, each page
     * an array of bio objects. The other five fields have the same shape for their own order and
     * category.
     */
    var bios_latest_both: JSONArray? = null

    var bios_latest_boy: JSONArray? = null

    var bios_latest_girl: JSONArray? = null

    var bios_popular_both: JSONArray? = null

    var bios_popular_boy: JSONArray? = null

    var bios_popular_girl: JSONArray? = null

    /**
     * Drops every cache, not just one, so the next read re-parses its raw resource. It waits while
     * a search reads the caches.
     */
    @Synchronized
    internal fun clearRAM() {
        bios_latest_both = null
        bios_latest_boy = null
        bios_latest_girl = null
        bios_popular_both = null
        bios_popular_boy = null
        bios_popular_girl = null
        // This is only a hint to the runtime. The arrays can be collected once no caller still
        // holds them.
        System.gc()
    }

    /**
     * keeps only the bios of the selected language
     */
    private fun filterBiosBySelectedLanguage(biosArray: JSONArray): JSONArray {
        val selectedLanguageId = MyApplication.getInstance().prefManager.selectedLanguageId

        if (!shouldFilterLanguages()) {
            return biosArray
        }

        val biosLanguageArray = JSONArray()
        for (i in 0 until biosArray.length()) {
            val biosObj = biosArray.getJSONObject(i)
            val languageObj = biosObj.getJSONObject("languages")
            val languageId = languageObj.getInt("id")
            // add only the selected language bio to the output list
            if (languageId == Integer.parseInt(selectedLanguageId)) {
                biosLanguageArray.put(biosObj)
            }
        }

        return biosLanguageArray
    }

    /**
     * Parses one raw resource into the matching field and replaces whatever the field held. Any
     * order other than ORDER_POPULAR selects the latest file. A category outside the three known
     * ones leaves every field unchanged. A parse error from the JSONArray constructor propagates
     * to the caller.
     */
    internal fun initializeBioJsonArray(context: Context, order: String, category: String) {
        when (category) {
            Utility.BIO_TYPE_BOY -> if (order == Utility.ORDER_POPULAR) {
                // INSTAGRAM BIO DATA
                bios_popular_boy = JSONArray(FileUtils.getTextFromRaw(context, R.raw.data_boy_popular))
            } else {
                bios_latest_boy = JSONArray(FileUtils.getTextFromRaw(context, R.raw.data_boy_latest))
            }
            Utility.BIO_TYPE_GIRL -> if (order == Utility.ORDER_POPULAR) {
                bios_popular_girl = JSONArray(FileUtils.getTextFromRaw(context, R.raw.data_girl_popular))
            } else {
                bios_latest_girl = JSONArray(FileUtils.getTextFromRaw(context, R.raw.data_girl_latest))
            }
            Utility.BIO_TYPE_BOTH -> if (order == Utility.ORDER_POPULAR) {
                bios_popular_both = JSONArray(FileUtils.getTextFromRaw(context, R.raw.data_both_popular))
            } else {
                bios_latest_both = JSONArray(FileUtils.getTextFromRaw(context, R.raw.data_both_latest))
            }
        }
    }

    /**
     * Delivers one page of bios for the given order and category. The callback is invoked inside
     * doInBackground, so it runs on the worker thread, not the main thread. When the category
     * matches none of the three branches, the callback is never called.
     */
    @SuppressLint("StaticFieldLeak")
    fun getBio(context: Context, page: Int, order: String, category: String, callback: (JSONArray) -> Unit) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                // Page 0 starts a fresh listing, so all caches are dropped and the file is parsed
                // again below.
                if (page == 0) {
                    clearRAM()
                }
                when (category) {
                    Utility.BIO_TYPE_BOY -> if (order == Utility.ORDER_POPULAR) {
                        // The file is loaded only when the cache is missing. Later pages reuse the
                        // parsed file unless page 0 or another caller has cleared it in the
                        // meantime.
                        if (bios_popular_boy == null) {
                            initializeBioJsonArray(context, order, Utility.BIO_TYPE_BOY)
                        }
                        bios_popular_boy?.let {
                            // getBiosByLanguage's page 0 ends with clearRAM, so this cache is emptied
                            // again and the next page re-parses the file.
                            val output = if (shouldFilterLanguages()) getBiosByLanguage(context, order, category, page) else it.optJSONArray(page) ?: JSONArray()
                            callback(output)
                        }
                    } else {
                        if (bios_latest_boy == null) {
                            initializeBioJsonArray(context, order, Utility.BIO_TYPE_BOY)
                        }
                        bios_latest_boy?.let {
                            // Without a language filter, a file of three pages returns pages 0, 1
                            // and 2 in turn. Page 3 or later gives an empty array, because
                            // optJSONArray yields null there.
                            val output = if (shouldFilterLanguages()) getBiosByLanguage(context, order, category, page) else it.optJSONArray(page) ?: JSONArray()
                            callback(output)
                        }
                    }
                    Utility.BIO_TYPE_GIRL -> if (order == Utility.ORDER_POPULAR) {
                        if (bios_popular_girl == null) {
                            initializeBioJsonArray(context, order, Utility.BIO_TYPE_GIRL)
                        }
                        bios_popular_girl?.let {
                            val output = if (shouldFilterLanguages()) getBiosByLanguage(context, order, category, page) else it.optJSONArray(page) ?: JSONArray()
                            callback(output)
                        }
                    } else {
                        if (bios_latest_girl == null) {
                            initializeBioJsonArray(context, order, Utility.BIO_TYPE_GIRL)
                        }
                        bios_latest_girl?.let {
                            val output = if (shouldFilterLanguages()) getBiosByLanguage(context, order, category, page) else it.optJSONArray(page) ?: JSONArray()
                            callback(output)
                        }
                    }
                    Utility.BIO_TYPE_BOTH -> if (order == Utility.ORDER_POPULAR) {
                        if (bios_popular_both == null) {
                            initializeBioJsonArray(context, order, Utility.BIO_TYPE_BOTH)
                        }
                        bios_popular_both?.let {
                            val output = if (shouldFilterLanguages()) getBiosByLanguage(context, order, category, page) else it.optJSONArray(page) ?: JSONArray()
                            callback(output)
                        }
                    } else {
                        if (bios_latest_both == null) {
                            initializeBioJsonArray(context, order, Utility.BIO_TYPE_BOTH)
                        }
                        bios_latest_both?.let {
                            val output = if (shouldFilterLanguages()) getBiosByLanguage(context, order, category, page) else it.optJSONArray(page) ?: JSONArray()
                            callback(output)
                        }
                    }
                }

                return null
            }
        }.execute()
    }

    /**
     * Always reads the "both" dataset and narrows it to boy or girl by the entries' "boy"/"girl"
     * flags, so no per-gender file is read here. Each entry needs int "language_id", "boy" and
     * "girl". Category "3" keeps every entry of the language. Any other category returns an empty
     * array. All of the language's bios come as page 0; any later page is empty.
     */
    fun getBiosByLanguage(context: Context, order: String, category: String, page: Int): JSONArray {
        if (page > 0) return JSONArray()
        // The id is read once per call but parsed to an int for every entry. Integer.parseInt
        // throws NumberFormatException if the stored id is not a decimal number.
        val selectedLanguageId = MyApplication.getInstance().prefManager.selectedLanguageId

        val biosLanguageArray = JSONArray()

        val bios = if (order == Utility.ORDER_POPULAR) {
            if (bios_popular_both == null) {
                initializeBioJsonArray(context, Utility.ORDER_POPULAR, Utility.BIO_TYPE_BOTH)
            }

            bios_popular_both
        } else {
            if (bios_latest_both == null) {
                // Any order other than ORDER_POPULAR ends up here and loads the latest file,
                // because initializeBioJsonArray only tests for ORDER_POPULAR.
                initializeBioJsonArray(context, Utility.ORDER_NEW_TO_OLD, Utility.BIO_TYPE_BOTH)
            }

            bios_latest_both
        }

        // Example: the selected id is "2" and the pages are [[a: language 2, boy 1, girl 0], [b:
        // language 2, boy 0, girl 1; c: language 5, boy 1, girl 1]]. BIO_TYPE_BOY gives [a],
        // BIO_TYPE_GIRL gives [b] and BIO_TYPE_BOTH gives [a, b]. Entry c is dropped by its
        // language.
        bios?.let { biosArray ->
            for (i in 0 until biosArray.length()) {
                val biosPageArray = biosArray.getJSONArray(i)

                for (j in 0 until biosPageArray.length()) {
                    val biosObj = biosPageArray.getJSONObject(j)
                    val languageId = biosObj.getInt("language_id")

                    val boy = biosObj.getInt("boy")
                    val girl = biosObj.getInt("girl")

                    if (languageId == Integer.parseInt(selectedLanguageId)) {
                        when (category) {
                            Utility.BIO_TYPE_BOY -> if (boy == 1) {
                                biosLanguageArray.put(biosObj)
                            }
                            Utility.BIO_TYPE_GIRL -> if (girl == 1) {
                                biosLanguageArray.put(biosObj)
                            }
                            Utility.BIO_TYPE_BOTH -> biosLanguageArray.put(biosObj)
                        }
                    }
                }
            }
        }

        // Dropping the caches after the scan means every call parses its "both" file again. The
        // returned array still holds its objects, because clearRAM only nulls the fields.
        clearRAM()

        return biosLanguageArray
    }

    /**
     * Runs synchronously on the caller's thread and searches only the popular "both" dataset. The
     * match is a case-insensitive substring, so an empty query returns every bio. The callback
     * fires once, with an empty array when nothing matches. No clearRAM runs in between.
     */
    @Synchronized
    fun search(context: Context, query: String, callback: (JSONArray) -> Unit) {
        val bios = JSONArray()

        // The lock is held through loading and scanning, so clearRAM cannot null the cache between
        // these two steps.
        if (bios_popular_both == null) {
            initializeBioJsonArray(context, Utility.ORDER_POPULAR, Utility.BIO_TYPE_BOTH)
        }

        bios_popular_both?.let { biosArray ->
            for (i in 0 until biosArray.length()) {
                val biosPageArray = biosArray.getJSONArray(i)

                for (j in 0 until biosPageArray.length()) {
                    val biosObj = biosPageArray.getJSONObject(j)
                    // getString throws JSONException when an entry has no "bio_text". That ends
                    // the search without calling the callback.
                    val bioText: String = biosObj.getString("bio_text")

                    // Example: the query "sun" matches "Sunshine girl", because ignoreCase is
                    // true.
                    if (bioText.contains(query, true)) {
                        bios.put(biosObj)
                    }
                }
            }

            callback(bios)
        }
    }

    // a language is selected whenever the stored id is not the empty string
    internal fun shouldFilterLanguages(): Boolean {
        val selectedLanguageId = MyApplication.getInstance().prefManager.selectedLanguageId

        // The preference is read on every call, so a language change applies to the next page
        // request.
        return selectedLanguageId != Utility.LANGUAGE_ALL
    }
}

/*
 * Serializable model for one record with its nested subcategories and optional parent category,
 * plus mutable display state used when it is shown in an adapter. Two secondary constructors build
 * placeholder instances from fixed defaults; one also sets the view type.
 */
package com.evmeren.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
data class Data( val id: Int,
                 val title: String,
                 val name: String,
                 val preview_image: Image?,
                 val image: Image?,
                 val zip_file: ZipFileUpload?,
                 val category_id: Int,
                 var paid: Int,
                 var lock: Int,
                 val status: Int,
                 val subcategories: ArrayList<Data>,
                 val home_featured_image: Image?,
                 val home_featured: Int,
                 val categories: Data?,
                 val icon_banner_image: Image?,
                 val link: String?,
                 val pacakge: String?,
                 val discription: String?,
                 val text: String?,
                 val featured_image: Image?,
                 val created_at: String?,
                 val updated_at: String?,
                 val post_count: String?,
                 val rate_link: String?,
                 val rate_image: Image?,
                 var app_ver: String? = null,
                 var link_text: String? = null,
                 var update_type: String? = null,
                 var notice_message: String? = null,
                 var force: Int = 0
) : Serializable {

    /**
     * Body properties are not part of equals, hashCode, toString or copy, so two records differing
     * only here compare equal and copy() resets them to these initial values.
     */
    var isSelected = false
    var viewType = AdapterItemTypes.TYPE_ITEM
    var adapterPosition = -1
    var rateImage = ""
    var rateLink = ""
    var packExist=1

    /**
     * Placeholder with id and category_id set to -1, empty title, name, link, pacakge, discription
     * and text, zero flags, an empty subcategory list and null elsewhere.
     */
    constructor() : this(-1, "", "", null, null, null, -1, 0, 0, 0, arrayListOf(), null, 0, null, null,
        "", "", "", "", null, null, null, null, null, null) {
        viewType = AdapterItemTypes.TYPE_ITEM
    }

    /**
     * Gives the same placeholder values, but uses the given view type instead of TYPE_ITEM.
     */
    constructor(viewType: AdapterItemTypes) : this(-1, "", "", null, null, null, -1, 0, 0, 0, arrayListOf(), null, 0,
        null, null, "", "", "", "", null, null, null, null, null, null) {
        this.viewType = viewType
    }


}

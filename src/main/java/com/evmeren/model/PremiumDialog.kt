/*
 * Holds one promotional dialog entry. Only id is required; every other property defaults to null
 * or zero, and the dates are kept as unparsed strings.
 */
package com.evmeren.model

data class PremiumDialog(
    val id: Int,
    var app_name : String?=null,
    var app_desc : String?=null,
    var app_packagename : String?=null,
    var link : String?=null,
    var button_text : String?=null,
    var button_color : String?=null,
    var show_date : String?=null,
    var start_date : String?=null,
    var end_date : String?=null,
    var status: Int =0,
    var image: Image?=null,
    var app_icon: Image?=null
)

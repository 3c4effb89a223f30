package com.evmeren.utility

/**
 * Key names whose string value equals the constant's own name.
 */
object Constant {

    val INSTAUSERID = "INSTAUSERID"

    val LAST_HOUSED_ID = "LAST_HOUSED_ID"
    val IS_HOUSE_AD_SHOWN = "IS_HOUSE_AD_SHOWN"
    val APP_UPDATE_COUNT = "APP_UPDATE_COUNT"
    val ANDROID_DEVICE_TOKEN = "ANDROID_DEVICE_TOKEN"
    val AD_STATUS = "AD_STATUS"
    val FEEDBACK_EMAIL = "FEEDBACK_EMAIL"
    val PRIVACY_URL = "PRIVACY_URL"
    val INSTA_ID = "INSTA_ID"
    val BITLY_URL = "BITLY_URL"

    /**
     * Not a key: the app link last stored under BITLY_URL.
     */
    var BITLY_LINK = ""
}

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
}

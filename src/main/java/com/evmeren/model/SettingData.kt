/*
 * Every section is optional: premiumdialog defaults to an empty list, and rates stays untyped.
 */
package com.evmeren.model

data class SettingData(
    val extras: Extras? =null,
    val rates: Any?=null,
    val appshare: Data?=null,
    val updates: Data? = null,
    val premiumdialog: ArrayList<PremiumDialog>?=ArrayList()
)

/*
 * Pairs a required SettingData payload with a boolean status; neither has a default.
 */
package com.evmeren.model

data class SettingContent(
    val data: SettingData,
    val status: Boolean
)

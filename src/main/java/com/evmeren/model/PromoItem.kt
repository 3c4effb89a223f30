/*
 * Serializable wrapper of Data entries plus a count, server time and status flag.
 */
package com.evmeren.model

import java.io.Serializable

data class PromoItem(
    val `data`: ArrayList<Data>,
    val count: Int,
    val server_time: Long,
    val status: Boolean
):Serializable

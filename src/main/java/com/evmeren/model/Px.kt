/*
 * Serializable trio of integer height, size and width, with no units or bounds checks.
 */
package com.evmeren.model

import java.io.Serializable

data class Px(
    val height: Int,
    val size: Int,
    val width: Int
):Serializable

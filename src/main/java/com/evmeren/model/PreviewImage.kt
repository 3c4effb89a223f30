/*
 * Serializable record bundling files with a folder path, MIME type and name.
 */
package com.evmeren.model

import java.io.Serializable

data class PreviewImage(
    val files: Files,
    val folder_path: String,
    val mimetype: String,
    val name: String
):Serializable

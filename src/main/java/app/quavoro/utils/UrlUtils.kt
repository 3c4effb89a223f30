/*
 * Builds image URL strings from model objects by joining folder_path, an optional size subfolder
 * and the file name. Each method returns an empty string rather than null when the image it reads
 * is missing. The low and original variants also return empty when folder_path is null or empty,
 * while the others check only that the image object exists.
 */
package app.quavoro.utils

import com.evmeren.model.Data
import com.evmeren.model.Image

object UrlUtils {
    /**
     * No separator is inserted, so folder_path must already end with one; for example "img/" and
     * "a.png" give "img/a.png".
     */
    fun getFeaturedImage(dataBean: Data): String {
        return if (dataBean.featured_image != null) {
            dataBean.featured_image.folder_path + dataBean.featured_image.name
        } else {
            ""
        }
    }

    /**
     * Adds the 128px subfolder, so "img/" and "a.png" give "img/128px/a.png". Unlike
     * getFeaturedImage, a null or empty folder_path also yields an empty string.
     */
    fun getLowFeaturedImage(dataBean: Data): String {
        return if (dataBean.featured_image != null && dataBean.featured_image.folder_path != null && dataBean.featured_image.folder_path.isNotEmpty()) {
            dataBean.featured_image.folder_path + "128px/" + dataBean.featured_image.name
        } else {
            ""
        }
    }

    /**
     * Same guards and 128px subfolder as getLowFeaturedImage, but reads preview_image.
     */
    fun getLowPrevImage(dataBean: Data): String {
        return if (dataBean.preview_image != null && dataBean.preview_image.folder_path != null && dataBean.preview_image.folder_path.isNotEmpty()) {
            dataBean.preview_image.folder_path + "128px/" + dataBean.preview_image.name
        } else {
            ""
        }
    }

    fun getRateImage(dataBean: Data): String {
        return if (dataBean.image != null) {
            dataBean.image.folder_path + dataBean.image.name
        } else {
            ""
        }
    }

    /**
     * Uses the 50pc subfolder with the same folder_path guards as getLowPrevImage.
     */
    fun getOriginalPrevImage(dataBean: Data): String {
        return if (dataBean.preview_image != null && dataBean.preview_image.folder_path != null && dataBean.preview_image.folder_path.isNotEmpty()) {
            dataBean.preview_image.folder_path + "50pc/" + dataBean.preview_image.name
        } else {
            ""
        }
    }

    /**
     * Builds the same 50pc URL as getOriginalPrevImage, but checks only that preview_image exists.
     */
    fun getPrevImage(dataBean: Data): String {
        return if (dataBean.preview_image != null) {
            dataBean.preview_image.folder_path + "50pc/" + dataBean.preview_image.name
        } else {
            ""
        }
    }

    /**
     * isOriginal true returns the full-size path; the default false inserts 128px/ between folder
     * and name.
     */
    fun getPremiumImage(image: Image?, isOriginal: Boolean = false): String {
        return if (image != null)
            if (isOriginal) {
                image.folder_path + image.name
            } else {
                image.folder_path + "128px/" + image.name
            }
        else
            ""
    }

    /**
     * Same result as getPrevImage, written as a when on the null check.
     */
    fun getStickerCategoryUrl(dataBean: Data): String {
        return when (dataBean.preview_image != null) {
            true -> dataBean.preview_image.folder_path + "50pc/" + dataBean.preview_image.name
            else -> ""
        }
    }

    /**
     * Inserts a slash before 128px, so a folder_path of "img" gives "img/128px/name".
     */
    fun getUpdateImage(dataBean: Data): String {
        return if (dataBean.icon_banner_image != null) {
            dataBean.icon_banner_image.folder_path + "/128px/" + dataBean.icon_banner_image.name
        } else {
            ""
        }
    }
}

/*
 * Normalizes color strings into a "#"-prefixed form without an alpha pair, and separately reads
 * opacity from a leading two-digit hex alpha pair. correctColorName adds a missing "#" and then
 * hands off to removeAlphaValue, which drops the alpha pair once the string is long enough.
 * getAlpha reads that same pair on its own, so a caller that needs both opacity and color must
 * pass getAlpha the string before the alpha is stripped, because "#FF0000" always yields 1.0f. The
 * object holds no state, and every method depends only on its argument.
 */
package com.talrivo.utils

object ColorUtils {

    /**
     * Returns a "#"-prefixed color with any alpha pair removed, for input given with or without
     * the leading "#".
     */
    fun correctColorName(colorName: String) : String {
        // The "#" must be added before removeAlphaValue runs, because its length threshold of 9
        // and its substring(3) both count the "#". Without the prefix, "80FF0000" has length 8 and
        // would come back unchanged.
        return if(!colorName.startsWith("#")){
            // Example: "80FF0000" becomes "#80FF0000", and removeAlphaValue turns that into
            // "#FF0000". "FF0000" becomes "#FF0000", which at length 7 passes through unchanged.
            val hashedColorName = "#$colorName"
            removeAlphaValue(hashedColorName)
        }else {
            // A string that already starts with "#" goes straight to alpha removal, so "#FF0000"
            // is returned as is.
            removeAlphaValue(colorName)
        }
    }

    // Maps the two-digit hex alpha prefix (AARRGGBB) to an opacity fraction.
    fun getAlpha(colorName: String) : Float {
        // Each branch returns directly. Any input that matches no branch, or matches the "#"
        // branch while too short, falls through to the final 1.0f.
        when {
            // Every "#"-prefixed string takes this branch, even a short one. A value like
            // "#FF0000" never reaches the length >= 8 branch below and ends at the closing return
            // of 1.0f.
            colorName.startsWith("#") -> {
                // At nine or more characters the string is treated as "#AARRGGBB", so the alpha
                // pair sits right after the "#".
                if (colorName.length >= 9) {
                    // Example: "#80FF0000" gives "80", which the table maps to 0.5f.
                    val alpha = colorName.substring(1,3)
                    // Uppercasing lets lowercase input such as "80ff0000" or "cc" match the
                    // table's uppercase keys. Any pair not listed, such as "81", falls to else and
                    // returns 1.0f, so partial opacities not in the table read as fully opaque.
                    return when(alpha.uppercase()){
                        "FF" -> { 1.0f}
                        "FC" -> { 0.99f}
                        "FA" -> { 0.98f}
                        "F7" -> { 0.97f}
                        "F5" -> { 0.96f}
                        "F2" -> { 0.95f}
                        "F0" -> { 0.94f}
                        "ED" -> { 0.93f}
                        "EB" -> { 0.92f}
                        "E8" -> { 0.91f}
                        "E6" -> { 0.9f}
                        "E3" -> { 0.89f}
                        "E0" -> { 0.88f}
                        "DE" -> { 0.87f}
                        "DB" -> { 0.86f}
                        "D9" -> { 0.85f}
                        "D6" -> { 0.84f}
                        "D4" -> { 0.83f}
                        "D1" -> { 0.82f}
                        "CF" -> { 0.81f}
                        "CC" -> { 0.8f}
                        "C9" -> { 0.79f}
                        "C7" -> { 0.78f}
                        "C4" -> { 0.77f}
                        "C2" -> { 0.76f}
                        "BF" -> { 0.75f}
                        "BD" -> { 0.74f}
                        "BA" -> { 0.73f}
                        "B8" -> { 0.72f}
                        "B5" -> { 0.71f}
                        "B3" -> { 0.7f}
                        "B0" -> { 0.69f}
                        "AD" -> { 0.68f}
                        "AB" -> { 0.67f}
                        "A8" -> { 0.66f}
                        "A6" -> { 0.65f}
                        "A3" -> { 0.64f}
                        "A1" -> { 0.63f}
                        "9E" -> { 0.62f}
                        "9C" -> { 0.61f}
                        "99" -> { 0.6f}
                        "96" -> { 0.59f}
                        "94" -> { 0.58f}
                        "91" -> { 0.57f}
                        "8F" -> { 0.56f}
                        "8C" -> { 0.55f}
                        "8A" -> { 0.54f}
                        "87" -> { 0.53f}
                        "85" -> { 0.52f}
                        "82" -> { 0.51f}
                        "80" -> { 0.5f}
                        "7D" -> { 0.49f}
                        "7A" -> { 0.48f}
                        "78" -> { 0.47f}
                        "75" -> { 0.46f}
                        "73" -> { 0.45f}
                        "70" -> { 0.44f}
                        "6E" -> { 0.43f}
                        "6B" -> { 0.42f}
                        "69" -> { 0.41f}
                        "66" -> { 0.4f}
                        "63" -> { 0.39f}
                        "61" -> { 0.38f}
                        "5E" -> { 0.37f}
                        "5C" -> { 0.36f}
                        "59" -> { 0.35f}
                        "57" -> { 0.34f}
                        "54" -> { 0.33f}
                        "52" -> { 0.32f}
                        "4F" -> { 0.31f}
                        "4D" -> { 0.30f}
                        "4A" -> { 0.29f}
                        "47" -> { 0.28f}
                        "45" -> { 0.27f}
                        "42" -> { 0.26f}
                        "40" -> { 0.25f}
                        "3D" -> { 0.24f}
                        "3B" -> { 0.23f}
                        "38" -> { 0.22f}
                        "36" -> { 0.21f}
                        "33" -> { 0.2f}
                        "30" -> { 0.19f}
                        "2E" -> { 0.18f}
                        "2B" -> { 0.17f}
                        "29" -> { 0.16f}
                        "26" -> { 0.15f}
                        "24" -> { 0.14f}
                        "21" -> { 0.13f}
                        "1F" -> { 0.12f}
                        "1C" -> { 0.11f}
                        "1A" -> { 0.10f}
                        "17" -> { 0.09f}
                        "14" -> { 0.08f}
                        "12" -> { 0.07f}
                        "0F" -> { 0.06f}
                        "0D" -> { 0.05f}
                        "0A" -> { 0.04f}
                        "08" -> { 0.03f}
                        "05" -> { 0.02f}
                        "03" -> { 0.01f}
                        "00" -> { 0.0f}

                        else -> 1.0f
                    }
                }
            }
            // Input without "#" needs only eight characters, because the alpha pair starts at
            // index 0. Shorter strings without "#", such as "FF0000", skip every branch and return
            // 1.0f.
            colorName.length >= 8 -> {
                // Example: "33000000" gives "33", which maps to 0.2f.
                val alpha = colorName.substring(0,2)
                // This table has the same entries as the "#" branch, so the same pair gives the
                // same opacity with or without the prefix.
                return when(alpha.uppercase()){
                    "FF" -> { 1.0f}
                    "FC" -> { 0.99f}
                    "FA" -> { 0.98f}
                    "F7" -> { 0.97f}
                    "F5" -> { 0.96f}
                    "F2" -> { 0.95f}
                    "F0" -> { 0.94f}
                    "ED" -> { 0.93f}
                    "EB" -> { 0.92f}
                    "E8" -> { 0.91f}
                    "E6" -> { 0.9f}
                    "E3" -> { 0.89f}
                    "E0" -> { 0.88f}
                    "DE" -> { 0.87f}
                    "DB" -> { 0.86f}
                    "D9" -> { 0.85f}
                    "D6" -> { 0.84f}
                    "D4" -> { 0.83f}
                    "D1" -> { 0.82f}
                    "CF" -> { 0.81f}
                    "CC" -> { 0.8f}
                    "C9" -> { 0.79f}
                    "C7" -> { 0.78f}
                    "C4" -> { 0.77f}
                    "C2" -> { 0.76f}
                    "BF" -> { 0.75f}
                    "BD" -> { 0.74f}
                    "BA" -> { 0.73f}
                    "B8" -> { 0.72f}
                    "B5" -> { 0.71f}
                    "B3" -> { 0.7f}
                    "B0" -> { 0.69f}
                    "AD" -> { 0.68f}
                    "AB" -> { 0.67f}
                    "A8" -> { 0.66f}
                    "A6" -> { 0.65f}
                    "A3" -> { 0.64f}
                    "A1" -> { 0.63f}
                    "9E" -> { 0.62f}
                    "9C" -> { 0.61f}
                    "99" -> { 0.6f}
                    "96" -> { 0.59f}
                    "94" -> { 0.58f}
                    "91" -> { 0.57f}
                    "8F" -> { 0.56f}
                    "8C" -> { 0.55f}
                    "8A" -> { 0.54f}
                    "87" -> { 0.53f}
                    "85" -> { 0.52f}
                    "82" -> { 0.51f}
                    "80" -> { 0.5f}
                    "7D" -> { 0.49f}
                    "7A" -> { 0.48f}
                    "78" -> { 0.47f}
                    "75" -> { 0.46f}
                    "73" -> { 0.45f}
                    "70" -> { 0.44f}
                    "6E" -> { 0.43f}
                    "6B" -> { 0.42f}
                    "69" -> { 0.41f}
                    "66" -> { 0.4f}
                    "63" -> { 0.39f}
                    "61" -> { 0.38f}
                    "5E" -> { 0.37f}
                    "5C" -> { 0.36f}
                    "59" -> { 0.35f}
                    "57" -> { 0.34f}
                    "54" -> { 0.33f}
                    "52" -> { 0.32f}
                    "4F" -> { 0.31f}
                    "4D" -> { 0.30f}
                    "4A" -> { 0.29f}
                    "47" -> { 0.28f}
                    "45" -> { 0.27f}
                    "42" -> { 0.26f}
                    "40" -> { 0.25f}
                    "3D" -> { 0.24f}
                    "3B" -> { 0.23f}
                    "38" -> { 0.22f}
                    "36" -> { 0.21f}
                    "33" -> { 0.2f}
                    "30" -> { 0.19f}
                    "2E" -> { 0.18f}
                    "2B" -> { 0.17f}
                    "29" -> { 0.16f}
                    "26" -> { 0.15f}
                    "24" -> { 0.14f}
                    "21" -> { 0.13f}
                    "1F" -> { 0.12f}
                    "1C" -> { 0.11f}
                    "1A" -> { 0.10f}
                    "17" -> { 0.09f}
                    "14" -> { 0.08f}
                    "12" -> { 0.07f}
                    "0F" -> { 0.06f}
                    "0D" -> { 0.05f}
                    "0A" -> { 0.04f}
                    "08" -> { 0.03f}
                    "05" -> { 0.02f}
                    "03" -> { 0.01f}
                    "00" -> { 0.0f}
                    else -> 1.0f
                }
            }
        }

        // Reached for "#" strings shorter than nine characters and for strings without "#" shorter
        // than eight. Both are treated as having no alpha, meaning fully opaque.
        return 1.0f
    }

    /**
     * Assumes the input starts with "#". The method does not check for it, so correctColorName is
     * the caller that guarantees it.
     */
    fun removeAlphaValue(colorName: String) : String {
        var modifiedColorName = colorName
        // Nine characters is the length of "#AARRGGBB". Anything shorter is taken to carry no
        // alpha and is returned untouched.
        if (colorName.length >= 9) {
            // substring(3) drops the "#" and both alpha digits together. Example: "#80FF0000"
            // leaves "FF0000". Input without a "#" would lose one color digit here instead.
            modifiedColorName = colorName.substring(3)
            // The "#" removed with the alpha pair is added back, so "#80FF0000" ends as "#FF0000".
            modifiedColorName = "#$modifiedColorName"
        }

        // This is either the original string, when it is under nine characters, or the rebuilt
        // "#"-prefixed value without alpha.
        return modifiedColorName
    }

}

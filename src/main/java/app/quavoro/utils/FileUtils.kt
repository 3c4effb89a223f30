package app.quavoro.utils

import android.content.Context
import java.io.File

/**
 * Reading bundled raw resources and the app's private media folder.
 */
object FileUtils {
    /**
     * The whole raw resource as UTF-8 text.
     */
    fun getTextFromRaw(context: Context, rawId: Int): String =
        context.resources.openRawResource(rawId).bufferedReader().use { it.readText() }

    /**
     * The "media" folder in the app's internal files directory, created when missing.
     */
    fun getInternalMediaDir(context: Context): File = File(context.filesDir, "media").apply { mkdirs() }
}

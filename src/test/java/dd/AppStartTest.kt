/*
 * Starts the app's main activity under Robolectric and checks that the React host has registered
 * the three native modules by name. It then opens the document editor on a small JPEG written to
 * the cache and waits until the crop view shows that image at its full size.
 */
package dd

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import com.dranovia.android.R
import com.dranovia.android.modules.document.editor.DocumentEditActivity
import com.dranovia.android.modules.document.editor.ImageCropView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun mainActivityStartsTheModulesAndTheEditorShowsItsImage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val reactContext = (activity.application as MainApplication).reactNativeHost.reactContext
        // Each lookup must return a module whose name equals the name it was asked for. A module
        // that is not registered gives null, which fails the equality.
        for (name in listOf("DocumentScannerManager", "DocumentPickerManager", "DocumentFileManager")) {
            assertEquals(name, reactContext.getNativeModule(name)?.name)
        }

        val file = File(activity.cacheDir, "page.jpg")
        file.outputStream().use {
            // The 300 by 200 size is what the decoded drawable is checked against below.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        val intent = Intent(activity, DocumentEditActivity::class.java).putExtra("IMAGE_URL_ARG", Uri.fromFile(file))
        val editor = Robolectric.buildActivity(DocumentEditActivity::class.java, intent).setup().get()
        val cropView = editor.findViewById<ImageCropView>(R.id.crop_view)!!
        // The image loads after setup returns, so the main looper runs in steps until the drawable
        // appears, or the wait fails once its tries run out.
        JsHost.settle { cropView.drawable != null }
        val bitmap = (cropView.drawable as BitmapDrawable).bitmap
        assertNotNull(bitmap)
        assertEquals(300, bitmap.width)
        assertEquals(200, bitmap.height)
    }
}

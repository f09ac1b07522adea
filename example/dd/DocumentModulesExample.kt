package dd

import android.graphics.BitmapFactory
import android.net.Uri
import com.facebook.react.bridge.Arguments
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's example, not a test: JavaScript's side of the document modules under Robolectric.
 * It starts MainActivity through the app's MainApplication and package, takes the modules from the
 * React host by name, listens to onScannerEvent and onPickerEvent, and prints every event and every
 * promise's outcome as JavaScript receives them. JsHost plays the system: the permission prompt,
 * the camera and gallery apps, and the user's taps in the editor.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentModulesExample {
    /**
     * The host prints to standard output, so running this shows the whole exchange in the order it
     * happens.
     */
    private val host = JsHost(::println)
    private lateinit var root: String

    /**
     * Calls the method, then waits for its promise. The text returned is how that outcome was
     * printed.
     */
    private fun call(module: String, method: String, vararg args: Any?): String =
        host.await("$module.$method", host.call(module, method, *args))

    /** Opens a returned relative path under the document root, as JavaScript would. */
    private fun open(path: String) {
        // With inJustDecodeBounds set, only the header is read. The file's type and size are
        // filled in, no pixels are allocated, and decodeFile returns null.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(File(Uri.parse(root).path, path).path, options)
        println("  $root/$path: ${options.outMimeType} ${options.outWidth}x${options.outHeight}")
    }

    @Test
    fun run() {
        // A resolved promise's text begins with "resolve ". What is left is the root as a URI
        // string, which open() parses.
        root = call("DocumentFileManager", "getDocumentRoot").removePrefix("resolve ")

        println("\n1. DocumentScannerManager.showDocumentScanner")
        var promise = host.call("DocumentScannerManager", "showDocumentScanner")
        // The system steps come after the call that raises them and before await.
        host.answerPermission(grant = true)
        host.camera(takePhoto = true)
        host.editor()
        // single() throws unless exactly one path came back.
        val scanned = JsHost.paths(host.await("showDocumentScanner", promise)).single()
        open(scanned)
        // No permission answer is played here, so the grant from the first run stands. Dismissing
        // the camera shows the cancel outcome.
        promise = host.call("DocumentScannerManager", "showDocumentScanner")
        host.camera(takePhoto = false)
        host.await("showDocumentScanner", promise)

        println("\n2. DocumentPickerManager.showDocumentPicker")
        promise = host.call("DocumentPickerManager", "showDocumentPicker")
        host.answerPermission(grant = true)
        host.gallery(pick = true)
        host.editor()
        open(JsHost.paths(host.await("showDocumentPicker", promise)).single())
        promise = host.call("DocumentPickerManager", "showDocumentPicker")
        host.gallery(pick = false)
        host.await("showDocumentPicker", promise)

        println("\n3. DocumentScannerManager.showDocumentEditor(\"$scanned\")")
        promise = host.call("DocumentScannerManager", "showDocumentEditor", scanned)
        host.editor()
        open(JsHost.paths(host.await("showDocumentEditor", promise)).single())

        println("\n4. DocumentFileManager")
        val all = JsHost.paths(call("DocumentFileManager", "getAllDocumentFiles"))
        // Only the first two files are recoded. take(2) gives fewer if fewer exist.
        val uploads = JsHost.paths(call("DocumentFileManager", "recodeFilesForUpload", Arguments.fromList(all.take(2))))
        uploads.forEach { open(it) }
        // Only the first upload is removed, and the listing after it shows what is left.
        call("DocumentFileManager", "cleanDocumentFiles", Arguments.fromList(uploads.take(1)))
        call("DocumentFileManager", "getAllDocumentFiles")
    }
}

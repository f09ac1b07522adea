/*
 * Drives the scanner, picker and file modules through JsHost, which calls their React methods as
 * JavaScript would and plays the permission prompt, camera, gallery and editor. Promise outcomes
 * and emitted events are compared as strings. Each test gets a new host, so it has a fresh
 * MainActivity, an empty event list and cleared static permission flags. The helpers check a
 * resolved "complete" map, find the returned relative path under the root that getDocumentRoot
 * reports, and list stored files by type.
 */
package dd

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.documents.DocumentFileStorage
import app.documents.DocumentFileType
import app.documents.DocumentFileUtils
import com.dranovia.android.R
import com.facebook.react.bridge.Arguments
import java.io.File
import java.util.EnumSet
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModulesTest {
    /**
     * JUnit builds a new test instance for each test method, so no host, activity or event state
     * carries over between tests.
     */
    private val host = JsHost()
    private val context = host.activity.applicationContext

    /**
     * Accepts only a resolved map of type complete that holds exactly one path. For example, paths
     * ["a","b"] or an empty list makes single() throw.
     */
    private fun completedPath(outcome: String): String {
        assertTrue(outcome, outcome.startsWith("resolve {") && outcome.contains(""""type":"complete""""))
        return JsHost.paths(outcome).single()
    }

    private fun assertJpegInRoot(path: String) {
        val root = host.await("getDocumentRoot", host.call("DocumentFileManager", "getDocumentRoot"))
        // The root arrives as "resolve <uri>". Stripping the prefix and taking the Uri's path
        // gives the folder that the relative path is joined to.
        val file = File(Uri.parse(root.removePrefix("resolve ")).path, path)
        // With inJustDecodeBounds only the header is read, so outMimeType is filled without
        // decoding pixels. For a file that is not an image it stays null and the assertion fails.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        assertEquals("image/jpeg", options.outMimeType)
    }

    private fun filesOf(type: DocumentFileType) = DocumentFileStorage.Files.getFilePathsByType(context, EnumSet.of(type))

    @Test
    fun scanADocumentWithTheCamera() {
        // The host steps follow the module's flow: permission prompt, then camera, then editor.
        // Each step waits for the activity that the step before it started.
        val promise = host.call("DocumentScannerManager", "showDocumentScanner")
        host.answerPermission(grant = true)
        host.camera(takePhoto = true)
        host.editor()
        val path = completedPath(host.await("showDocumentScanner", promise))
        assertJpegInRoot(path)
        // Every event the call produced, in order: each screen is shown and hidden before the next
        // one, and the complete event carries the same path the promise resolved with.
        assertEquals(listOf(
            """onScannerEvent {"screen":"documentScanner","type":"didShowScreen"}""",
            """onScannerEvent {"screen":"documentScanner","type":"didHideScreen"}""",
            """onScannerEvent {"screen":"documentEditor","type":"didShowScreen"}""",
            """onScannerEvent {"screen":"documentEditor","type":"didHideScreen"}""",
            """onScannerEvent {"paths":["$path"],"type":"complete"}""",
        ), host.events)
        // The camera's photo is expected to disappear after completion, and possibly later than
        // the promise, so this waits instead of checking once.
        JsHost.settle { filesOf(DocumentFileType.CAMERA).isEmpty() }
    }

    @Test
    fun pickADocumentFromTheGallery() {
        // With the read permission already granted no prompt appears, so the first started
        // activity is the gallery.
        shadowOf(host.activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val promise = host.call("DocumentPickerManager", "showDocumentPicker")
        host.gallery(pick = true)
        host.editor()
        assertJpegInRoot(completedPath(host.await("showDocumentPicker", promise)))
        assertTrue(host.events.first().startsWith("onPickerEvent "))
        JsHost.settle { filesOf(DocumentFileType.CAMERA).isEmpty() }
    }

    @Test
    fun openTheEditorOnAStoredDocument() {
        val stored = DocumentFileStorage.Files.createFile(context, DocumentFileType.EDITED, "jpg")
        stored.outputStream().use { JsHost.writePage(it) }
        // The same stored file goes through both modules. Each must open the editor with cropping
        // skipped on the file's own Uri and report under its own event name.
        for ((module, event) in listOf("DocumentScannerManager" to "onScannerEvent", "DocumentPickerManager" to "onPickerEvent")) {
            val promise = host.call(module, "showDocumentEditor", "edited/${stored.name}")
            val intent = host.editor()
            assertTrue(intent.getBooleanExtra("SKIP_CROPPING", false))
            assertEquals(Uri.fromFile(stored), intent.getParcelableExtra<Uri>("IMAGE_URL_ARG"))
            assertJpegInRoot(completedPath(host.await("showDocumentEditor", promise)))
            assertTrue(host.events.last().startsWith("$event {\"paths\""))
        }
    }

    @Test
    fun manageDocumentFiles() {
        val files = (1..3).map { i ->
            DocumentFileStorage.Files.createFile(context, DocumentFileType.EDITED, "jpg").also { f -> f.outputStream().use { JsHost.writePage(it) } }
        }
        val relative = files.map { "edited/${it.name}" }
        val all = host.await("getAllDocumentFiles", host.call("DocumentFileManager", "getAllDocumentFiles"))
        relative.forEach { assertTrue(all, all.contains(it)) }

        // Recoding the first two files returns two upload paths, removes the originals and leaves
        // two files of the upload type.
        val recoded = host.await("recodeFilesForUpload", host.call("DocumentFileManager", "recodeFilesForUpload", Arguments.fromList(relative.take(2))))
        assertEquals(2, Regex("upload/").findAll(recoded).count())
        assertFalse(files[0].exists())
        assertEquals(2, filesOf(DocumentFileType.UPLOAD).size)

        // The list names what to keep. Afterwards only files[2] remains in storage, the two upload
        // files included in the removal, and the result lists two upload paths.
        val cleaned = host.await("cleanDocumentFiles", host.call("DocumentFileManager", "cleanDocumentFiles", Arguments.fromList(listOf(relative[2]))))
        assertEquals(2, Regex("upload/").findAll(cleaned).count())
        assertTrue(files[2].exists())
        assertEquals(listOf(files[2].absolutePath), DocumentFileStorage.Files.getFilePaths(context))

        // A path that is no string rejects the call.
        for (method in listOf("recodeFilesForUpload", "cleanDocumentFiles")) {
            // The number 1 stands where a path string belongs, and each method must reject rather
            // than resolve.
            assertTrue(host.await(method, host.call("DocumentFileManager", method, Arguments.fromList(listOf(1)))).startsWith("reject "))
        }
    }

    private fun shownDialog(): AlertDialog {
        // A condition that is already true runs the looper once, which lets the pending dialog
        // fragment be added before it is looked up by its tag.
        JsHost.settle { true }
        val fragment = host.activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        val dialog = fragment.dialog as AlertDialog
        assertTrue(dialog.isShowing)
        return dialog
    }

    /**
     * Texts are compared by resource id. The negative button reads the same "not now" text in both
     * dialogs.
     */
    private fun assertDialog(dialog: AlertDialog, message: Int, positive: Int) {
        assertEquals(context.getString(message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(context.getString(positive), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        assertEquals(context.getString(R.string.permission_not_now), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
    }

    @Test
    fun permissionDialogs() {
        val shadow = shadowOf(host.activity)
        val packageManager = shadowOf(host.activity.packageManager)
        // Each entry mixes strings and a list, so destructuring gives Any values. The bare casts
        // below narrow permission and texts for the rest of the loop.
        for ((module, method, permission, texts) in listOf(
            listOf("DocumentScannerManager", "showDocumentScanner", Manifest.permission.CAMERA,
                listOf(R.string.camera_permission_rationale, R.string.camera_permission_denied)),
            listOf("DocumentPickerManager", "showDocumentPicker", Manifest.permission.READ_MEDIA_IMAGES,
                listOf(R.string.storage_permission_rationale, R.string.storage_permission_denied)),
        )) {
            permission as String
            texts as List<*>
            // A rationale is due: its dialog, whose positive button asks the system.
            packageManager.setShouldShowRequestPermissionRationale(permission, true)
            host.call(module as String, method as String)
            val rationale = shownDialog()
            assertDialog(rationale, texts[0] as Int, R.string.permission_allow)
            rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            JsHost.settle { shadow.lastRequestedPermission != null }
            assertEquals(listOf(permission), shadow.lastRequestedPermission.requestedPermissions.toList())
            JsHost.settle { host.activity.supportFragmentManager.findFragmentByTag("dialog") == null }

            // Refused with no rationale left: remembered, so the next call shows the denied dialog.
            packageManager.setShouldShowRequestPermissionRationale(permission, false)
            host.call(module, method)
            host.answerPermission(grant = false)
            host.call(module, method)
            val denied = shownDialog()
            assertDialog(denied, texts[1] as Int, R.string.permission_settings)
            denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            JsHost.settle { shadow.peekNextStartedActivityForResult() != null }
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.nextStartedActivityForResult.intent.action)
            JsHost.settle { host.activity.supportFragmentManager.findFragmentByTag("dialog") == null }

            // Granted in the settings: the calls that ended at the permission step no longer listen.
            shadowOf(host.activity.application).grantPermissions(permission)
            // Events are cleared so that only this call counts. Exactly one complete event and no
            // further started activity show that the calls which ended at the permission step do
            // not act on this result.
            host.events.clear()
            val promise = host.call(module, method)
            if (permission == Manifest.permission.CAMERA) host.camera(takePhoto = true) else host.gallery(pick = true)
            host.editor()
            completedPath(host.await(method, promise))
            // Runs the looper once more so that any late event is posted before the count.
            JsHost.settle { true }
            assertEquals(1, host.events.count { it.contains(""""type":"complete"""") })
            assertEquals(null, shadow.peekNextStartedActivityForResult())
        }
    }

    @Test
    fun cancelledCameraGalleryAndEditor() {
        // Both permissions are granted up front, so no prompt comes between the calls and the
        // camera or gallery.
        shadowOf(host.activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        // A cancel resolves, not rejects, with null paths. Cancelling the camera, the gallery and
        // the editor's close button each give this same outcome.
        val cancel = """resolve {"paths":null,"type":"cancel"}"""
        var promise = host.call("DocumentScannerManager", "showDocumentScanner")
        host.camera(takePhoto = false)
        assertEquals(cancel, host.await("showDocumentScanner", promise))
        promise = host.call("DocumentPickerManager", "showDocumentPicker")
        host.gallery(pick = false)
        assertEquals(cancel, host.await("showDocumentPicker", promise))
        promise = host.call("DocumentScannerManager", "showDocumentScanner")
        host.camera(takePhoto = true)
        host.editor(R.id.close_button)
        assertEquals(cancel, host.await("showDocumentScanner", promise))
        assertEquals("""onScannerEvent {"paths":null,"type":"cancel"}""", host.events.last())

        // A pick that is no image, or a photo the camera did not write, ends as cancelled.
        val text = File(host.activity.filesDir, "note.txt").apply { writeText("not an image") }
        // The picker receives an OK result pointing at a text file. The scanner receives OK while
        // the camera wrote nothing to its output. Both must resolve as cancelled.
        for ((module, method, data) in listOf(
            Triple("DocumentPickerManager", "showDocumentPicker", Intent().setData(Uri.fromFile(text))),
            Triple("DocumentScannerManager", "showDocumentScanner", null))) {
            promise = host.call(module, method)
            // The result is handed back directly, because the JsHost helpers always write a valid
            // image.
            shadowOf(host.activity).receiveResult(shadowOf(host.activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
            assertEquals(cancel, host.await(method, promise))
        }

        // An OK editor result without a Uri reports nothing.
        promise = host.call("DocumentPickerManager", "showDocumentEditor", "edited/none.jpg")
        val intent = shadowOf(host.activity).nextStartedActivityForResult.intent
        shadowOf(host.activity).receiveResult(intent, Activity.RESULT_OK, Intent())
        JsHost.settle { true }
        assertEquals(null, promise.outcome)
        assertTrue(host.events.last().contains("didHideScreen"))
    }

    @Test
    fun fileRules() = runBlocking {
        val image = DocumentFileStorage.Files.createFile(context, DocumentFileType.EDITED, "jpg")
        image.outputStream().use { JsHost.writePage(it) }
        val text = DocumentFileStorage.Files.createFile(context, DocumentFileType.EDITED, "jpg").apply { writeText("not an image") }
        // One image that cannot be decoded empties the whole result. Nothing is written to upload,
        // and both inputs are kept.
        assertEquals(emptyList<File>(), DocumentFileUtils.recodeImages(context, listOf(image, text)))
        assertTrue(filesOf(DocumentFileType.UPLOAD).isEmpty())
        assertTrue(image.exists() && text.exists())

        val camera = DocumentFileStorage.Files.createFile(context, DocumentFileType.CAMERA, "jpg")
        // Cleaning the camera and photo types returns only the one camera file and leaves both
        // edited files in place.
        val deleted = DocumentFileUtils.cleanDocumentFilesByType(context, EnumSet.of(DocumentFileType.CAMERA, DocumentFileType.PHOTO))
        assertEquals(listOf(camera), deleted)
        assertEquals(2, filesOf(DocumentFileType.EDITED).size)

        val base = DocumentFileStorage.Files.getBaseDir(context)
        // The three cases are a file Uri in filesDir, a Uri that climbs out of the base folder
        // with "..", and a plain File in filesDir. Each must throw IllegalArgumentException.
        for (outside in listOf<() -> Unit>(
            { DocumentFileUtils.resolveUriInCacheDir(context, Uri.fromFile(File(context.filesDir, "elsewhere.jpg"))) },
            { DocumentFileUtils.resolveUriInCacheDir(context, Uri.fromFile(File(base, "../elsewhere.jpg"))) },
            { DocumentFileUtils.resolveFileInCacheDir(context, File(context.filesDir, "elsewhere.jpg")) })) {
            try {
                outside()
                // An AssertionError is not caught by the IllegalArgumentException handler below,
                // so an accepted path fails the test.
                throw AssertionError("a path outside the document folder was accepted")
            } catch (expected: IllegalArgumentException) {
            }
        }
    }
}

/*
 * Runs a document capture for a native module task: it checks the camera permission, has a camera
 * app write a photo into a new storage file, re-encodes that photo and opens the document editor
 * on the copy. Control comes back through onActivityResult by request code: the camera result
 * leads on to the editor, and the editor result ends the task with one URI or a cancel. The
 * listener hears each screen show and hide and the final outcome. Each instance listens for
 * activity events from construction until its flow ends, while a lasting camera refusal is kept in
 * the companion object for later instances.
 */
package app.documentscanner

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.exifinterface.media.ExifInterface
import app.documents.DocumentFileUtils
import app.documents.DocumentFileStorage
import app.documents.DocumentFileType
import app.documents.DocumentScreen
import app.modules.NativeModuleTask
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.dranovia.android.modules.NativeModule
import com.dranovia.android.modules.document.editor.DocumentEditActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.util.EnumSet

/**
 * Listening starts as soon as an instance is built, so one instance serves one capture, and the
 * listener gets every progress and outcome callback made here.
 */
class DocumentScanner(
    module: NativeModule,
    promise: Promise?,
    private var listener: DocumentScannerListener?,
) : NativeModuleTask(module, promise), PermissionListener, ActivityEventListener {

    /**
     * Set only after the FileProvider URI is built, so it names the file the camera app was told
     * to write; a RESULT_OK camera result reads it for orientation and recoding.
     */
    private var pendingCameraFile: File? = null

    /**
     * Registration lasts until the camera is cancelled, the editor returns, or the flow ends at
     * the permission step (either dialog, or a refused prompt); results for other request codes
     * are ignored.
     */
    init {
        this.reactContext.addActivityEventListener(this)
    }

    /**
     * Picks one of three outcomes: a remembered refusal shows the denied dialog, an allowed
     * rationale shows the rationale dialog, and otherwise the system prompt runs with this as its
     * PermissionListener. Nothing happens if the activity is not an AppCompatActivity.
     */
    private fun requestCameraPermission() {
        val activity = this.currentActivity
        val fragmentActivity = activity as? AppCompatActivity
        if (fragmentActivity != null) {
            if (cameraPermissionDenied) {
                CameraPermissionDeniedDialog().show(fragmentActivity.supportFragmentManager, "dialog")
                this.reactContext.removeActivityEventListener(this)
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(fragmentActivity, Manifest.permission.CAMERA)) {
                CameraPermissionRationaleDialog().show(fragmentActivity.supportFragmentManager, "dialog")
                this.reactContext.removeActivityEventListener(this)
            } else {
                (activity as? PermissionAwareActivity)?.requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_CODE, this)
            }
        }
    }

    /**
     * The editor gets the URI, the orientation and the cropping flag under the companion keys, and
     * its answer returns under EDITOR_CODE; the defaults keep normal orientation with cropping on.
     */
    fun startDocumentEditor(uri: Uri, orientation: Int = ExifInterface.ORIENTATION_NORMAL, skipCropping: Boolean = false) {
        val intent = Intent(this.reactContext, DocumentEditActivity::class.java)
        intent.putExtra(EDITOR_URI_ARG, uri)
        intent.putExtra(EDITOR_IMAGE_ORIENTATION, orientation)
        intent.putExtra(EDITOR_SKIP_CROPPING, skipCropping)
        this.reactContext.startActivityForResult(intent, EDITOR_CODE, null)

        this.listener?.onDidShowScreen(this, DocumentScreen.DOCUMENT_EDITOR.screenId)
    }

    fun launchCamera() {
        val activity = this.currentActivity ?: return

        // Without the permission the call stops after asking; a later grant calls launchCamera
        // again from onRequestPermissionsResult, which then passes this check.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            this.requestCameraPermission()
            return
        }

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            // With MediaStore.EXTRA_OUTPUT set, the camera writes the full image to this file
            // through a content URI, so the result Intent is not read for the photo.
            val pendingCameraFile = DocumentFileStorage.Files.createFile(this.reactContext, DocumentFileType.CAMERA, "jpg")
            val outputFileUri = FileProvider.getUriForFile(
                activity,
                "com.dranovia.android.FileProvider",
                pendingCameraFile
            )

            this.pendingCameraFile = pendingCameraFile
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
            this.reactContext.startActivityForResult(cameraIntent, CAMERA_CODE, null)

            this.listener?.onDidShowScreen(this, DocumentScreen.DOCUMENT_SCANNER.screenId)
        } catch (ignored: ActivityNotFoundException) {
            // No camera app: the task ends as cancelled.
            this.reactContext.removeActivityEventListener(this)
            this.listener?.onCancel(this)
        }
    }

    /**
     * Results with other request codes fall through the when untouched.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CAMERA_CODE -> {
                // Sent before resultCode is checked, so every camera return pairs with the show
                // sent after the camera starts.
                this.listener?.onDidHideScreen(this, DocumentScreen.DOCUMENT_SCANNER.screenId)

                if (resultCode == Activity.RESULT_OK) {
                    // The orientation tag comes from the original capture and falls back to
                    // ORIENTATION_NORMAL when absent, then travels to the editor as an extra.
                    this.pendingCameraFile?.let { cameraFile ->
                        val orientation = ExifInterface(cameraFile.toString()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                        // Re-encode the captured photo into the cache, then open the editor on the copy.
                        // A capture that is no image ends the task as cancelled.
                        GlobalScope.launch {
                            val context = this@DocumentScanner.reactContext
                            val cachedFile = try {
                                DocumentFileUtils.recodeCameraImage(context, cameraFile)
                            } catch (e: IOException) {
                                context.removeActivityEventListener(this@DocumentScanner)
                                this@DocumentScanner.listener?.onCancel(this@DocumentScanner)
                                return@launch
                            }
                            val uri = cachedFile.toUri()
                            startDocumentEditor(uri, orientation, false)
                        }
                    }
                } else {
                    this.reactContext.removeActivityEventListener(this)
                    this.listener?.onCancel(this)
                }
            }
            EDITOR_CODE -> {
                // Any editor result ends the task: the listener is removed first, then PHOTO and
                // CAMERA files, the captured photo among them, are deleted in the background.
                this.reactContext.removeActivityEventListener(this)
                this.listener?.onDidHideScreen(this, DocumentScreen.DOCUMENT_EDITOR.screenId)
                GlobalScope.launch {
                    DocumentFileUtils.cleanDocumentFilesByType(this@DocumentScanner.reactContext, EnumSet.of(DocumentFileType.PHOTO, DocumentFileType.CAMERA))
                }

                if (resultCode == Activity.RESULT_OK) {
                    // The editor's result URI is read under "DOCUMENT_RET_VALUE" and reported as a
                    // one-element array.
                    val ret = data?.getParcelableExtra<Uri>("DOCUMENT_RET_VALUE")
                    if (ret != null) {
                        this.listener?.onComplete(this, arrayOf(ret))
                    }
                } else {
                    this.listener?.onCancel(this)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        TODO("Not yet implemented")
    }

    /**
     * Returning true in every case lets the activity drop this permission listener after one
     * answer.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?): Boolean {
        if (requestCode == PERMISSION_CODE) {
            // An empty or denied result counts as a refusal and ends this call. If no rationale may
            // be shown after that, the refusal is treated as permanent, and the next request shows
            // the denied dialog instead of asking the system again.
            if (grantResults?.isEmpty() == true || grantResults?.get(0) == PackageManager.PERMISSION_DENIED) {
                this.reactContext.removeActivityEventListener(this)
                val activity = this.currentActivity
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    cameraPermissionDenied = true
                }
            } else if (grantResults != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Example: permission missing, then launchCamera asks, the user grants, and this
                // call starts the camera intent.
                launchCamera()
            }
        }
        return true
    }

    /**
     * Implemented by the caller: screen ids come from DocumentScreen, and onCancel or onComplete
     * reports how the task ended.
     */
    interface DocumentScannerListener {
        fun onDidShowScreen(module: DocumentScanner, screenId: String)
        fun onDidHideScreen(module: DocumentScanner, screenId: String)
        fun onCancel(module: DocumentScanner)
        fun onComplete(module: DocumentScanner, files: Array<Uri>)
    }

    companion object {
        /** Outlives the task: each call makes a new one, and a refusal for good stays. */
        private var cameraPermissionDenied = false

        /**
         * Keys shared with the editor activity, which reads the extras under these strings.
         */
        @VisibleForTesting
        const val EDITOR_URI_ARG = "IMAGE_URL_ARG"

        @VisibleForTesting
        const val EDITOR_IMAGE_ORIENTATION = "IMAGE_ORIENTATION_ARG"

        @VisibleForTesting
        const val EDITOR_SKIP_CROPPING = "SKIP_CROPPING"

        /**
         * These codes tell results apart: the camera and editor codes in onActivityResult, the
         * permission code in onRequestPermissionsResult.
         */
        private const val CAMERA_CODE = 1001
        private const val EDITOR_CODE = 1003
        private const val PERMISSION_CODE = 101
    }
}

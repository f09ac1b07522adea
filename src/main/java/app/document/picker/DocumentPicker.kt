package app.document.picker

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.dranovia.android.modules.NativeModule
import com.dranovia.android.modules.document.editor.DocumentEditActivity

import app.modules.NativeModuleTask
import androidx.appcompat.app.AppCompatActivity
import app.documents.DocumentFileUtils
import app.documents.DocumentFileType
import app.documents.DocumentScreen

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.IOException
import java.util.EnumSet

class DocumentPicker(
    module: NativeModule, promise: Promise?,
    private var listener: Listener?
) : NativeModuleTask(module, promise), PermissionListener, ActivityEventListener {

    interface Listener {
        fun onCancel(picker: DocumentPicker)
        fun onComplete(picker: DocumentPicker, uris: Array<Uri>)
        fun onDidShowScreen(picker: DocumentPicker, screenName: String)
        fun onDidHideScreen(picker: DocumentPicker, screenName: String)
    }

    companion object {
        /** Outlives the task: each call makes a new one, and a refusal for good stays. */
        private var permissionDeniedPermanently: Boolean = false
        private const val REQ_CODE_IMAGE = 1002
        private const val REQ_CODE_EDIT_IMAGE = 1003
        private const val PERMISSIONS_REQUEST = 101
        /**
         * Android 13 and later replaced the broad storage read permission with a media-specific
         * one for images.
         */
        internal val READ_PERMISSION =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_EXTERNAL_STORAGE else Manifest.permission.READ_MEDIA_IMAGES
    }

    init {
        // Registered at construction so results from both the picker and the editor reach this
        // instance; removed when the pick is cancelled, the editor returns, or the flow ends at the
        // permission step (either dialog, or a refused prompt).
        reactContext.addActivityEventListener(this)
    }

    fun openDocumentEditor(imageURI: Uri, orientation: Int = ExifInterface.ORIENTATION_NORMAL, skipCropping: Boolean = false) {
        val editIntent = Intent(reactContext, DocumentEditActivity::class.java)
        editIntent.putExtra("IMAGE_URL_ARG", imageURI)
        editIntent.putExtra("IMAGE_ORIENTATION_ARG", orientation)
        editIntent.putExtra("SKIP_CROPPING", skipCropping)
        reactContext.startActivityForResult(editIntent, REQ_CODE_EDIT_IMAGE, null)

        listener?.onDidShowScreen(
            this,
            DocumentScreen.DOCUMENT_EDITOR.screenId
        )
    }

    private fun requestStoragePermission() {
        val activity = currentActivity
        if (activity is AppCompatActivity) {
            // Once the prompt is known to be suppressed, only the denied dialog can help, because
            // a new request would fail without showing anything.
            if (permissionDeniedPermanently) {
                PermissionDeniedDialog().show(activity.supportFragmentManager, "dialog")
                reactContext.removeActivityEventListener(this)
                return
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, READ_PERMISSION)) {
                PermissionRationaleDialog().show(activity.supportFragmentManager, "dialog")
                reactContext.removeActivityEventListener(this)
            } else {
                (currentActivity as? PermissionAwareActivity)?.requestPermissions(
                    arrayOf(READ_PERMISSION),
                    PERMISSIONS_REQUEST, this
                )
            }
        }
    }

    fun openFilePicker() {
        val activity = currentActivity
        if (activity != null) {
            // Any result other than granted routes to the permission request, which calls back
            // into this method once access is granted.
            if (ContextCompat.checkSelfPermission(
                    activity,
                    READ_PERMISSION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestStoragePermission()
                return
            }
            val getIntent = Intent(Intent.ACTION_GET_CONTENT)
            getIntent.type = "image/*"
            try {
                activity.startActivityForResult(getIntent, REQ_CODE_IMAGE)
                listener?.onDidShowScreen(
                    this,
                    DocumentScreen.DOCUMENT_PICKER.screenId
                )
            } catch (e: ActivityNotFoundException) {
                // No app is available to pick an image: the task ends as cancelled.
                reactContext.removeActivityEventListener(this)
                listener?.onCancel(this)
            }
        }
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int,
                                  data: Intent?) {
        when (requestCode) {
            REQ_CODE_IMAGE -> {

                // Hide image picker
                listener?.onDidHideScreen(
                    this,
                    DocumentScreen.DOCUMENT_PICKER.screenId
                )

                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val uri = data.data
                        uri?.let {
                            // Read the EXIF orientation of the picked image
                            val stream = try { reactContext.contentResolver.openInputStream(it) } catch (e: IOException) { null }
                            // A stream that cannot be opened, or an image without an orientation
                            // tag, falls back to normal orientation, so the editor still opens.
                            val orientation = stream?.use { s ->
                                val exif = ExifInterface(s)
                                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL)
                            } ?: ExifInterface.ORIENTATION_NORMAL

                            // The copy into the cache runs off the main thread, and the editor
                            // then opens on the copy, so it keeps working even if the picked
                            // content URI is no longer readable later. Content that cannot be
                            // read as an image ends the task as cancelled.
                            GlobalScope.launch {
                                val cacheFile = try {
                                    DocumentFileUtils.recodePhotoImage(reactContext, it)
                                } catch (e: IOException) {
                                    reactContext.removeActivityEventListener(this@DocumentPicker)
                                    listener?.onCancel(this@DocumentPicker)
                                    return@launch
                                }
                                openDocumentEditor(Uri.fromFile(cacheFile), orientation)
                            }
                        }
                    }
                } else {
                    // A cancelled pick ends the flow here, but a successful pick keeps the
                    // listener registered until the editor returns.
                    reactContext.removeActivityEventListener(this)
                    listener?.onCancel(this)
                }
            }
            REQ_CODE_EDIT_IMAGE -> {
                // The edit step is the last one, so the listener is removed before the outcome is
                // reported, and later results are not delivered to this picker again.
                reactContext.removeActivityEventListener(this)

                // Hide image editor
                listener?.onDidHideScreen(this, DocumentScreen.DOCUMENT_EDITOR.screenId)

                // Delete unnecessary cached file
                GlobalScope.launch {
                    DocumentFileUtils.cleanDocumentFilesByType(
                        reactContext,
                        EnumSet.of(DocumentFileType.PHOTO, DocumentFileType.CAMERA)
                    )
                }

                if (resultCode == Activity.RESULT_OK) {
                    val resultValue: Uri? =
                        data?.getParcelableExtra("DOCUMENT_RET_VALUE")
                    resultValue?.let {
                        listener?.onComplete(this, arrayOf(it))
                    }
                } else {
                    listener?.onCancel(this)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        TODO("Not yet implemented")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>?,
        grantResults: IntArray?
    ): Boolean {
        if (requestCode == PERMISSIONS_REQUEST) {
            // An empty result array is treated as a denial; the request can come back empty when
            // it is interrupted. A denial ends this call.
            if (grantResults != null && (grantResults.isEmpty() || grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                reactContext.removeActivityEventListener(this)
                val activity: Activity? = currentActivity
                if (activity != null) {
                    // After a denial, no rationale being offered means the system will no longer
                    // show the prompt, so later requests go straight to the denied dialog instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, READ_PERMISSION)) {
                        permissionDeniedPermanently = true
                    }
                }
            } else if (grantResults != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePicker();
            }
        }

        // Returning true marks this result as consumed by this listener.
        return true;
    }
}

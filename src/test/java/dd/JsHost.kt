package dd

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.document.picker.DocumentPicker
import app.documentscanner.DocumentScanner
import com.dranovia.android.R
import com.dranovia.android.modules.document.editor.DocumentEditActivity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import java.io.File
import java.io.OutputStream
import java.util.Collections
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

/**
 * Plays the host's part around the app under Robolectric: JavaScript's calls and event listeners,
 * the system's permission prompt, the camera and gallery apps, and the user's taps in the editor.
 */
class JsHost(private val log: (String) -> Unit = {}) {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val reactContext = (activity.application as MainApplication).reactNativeHost.reactContext
    // Synchronized because events can be appended from another thread while the test reads or
    // clears the list.
    val events: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val shadow = shadowOf(activity)

    init {
        // FileProvider keeps the roots of the first app it served; each test's app has new folders.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        // As in a new process, no permission has been refused for good yet.
        DocumentScanner::class.java.getDeclaredField("cameraPermissionDenied").apply { isAccessible = true }.setBoolean(null, false)
        DocumentPicker::class.java.getDeclaredField("permissionDeniedPermanently").apply { isAccessible = true }.setBoolean(null, false)
        // Each event is kept as "name data" text, which the tests compare as strings.
        reactContext.registerJSModule(RCTDeviceEventEmitter::class.java, RCTDeviceEventEmitter { name, data ->
            events += "$name $data"
            log("event $name $data")
        })
    }

    /** A JavaScript promise: its outcome once settled. */
    class JsPromise : Promise {
        /**
         * Volatile because the module may settle the promise on another thread while settle()
         * polls it here.
         */
        @Volatile var outcome: String? = null

        override fun resolve(value: Any?) {
            outcome = "resolve $value"
        }

        override fun reject(code: String, message: String) {
            outcome = "reject $code: $message"
        }

        override fun reject(throwable: Throwable) {
            outcome = "reject $throwable"
        }
    }

    /** Calls a module's @ReactMethod as JavaScript does, the promise last. */
    fun call(moduleName: String, method: String, vararg args: Any?): JsPromise {
        val module = reactContext.getNativeModule(moduleName)!!
        // single() fails if the method is missing or overloaded; the arguments must match its
        // parameters exactly, or invoke throws.
        val target = module.javaClass.methods.single { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
        val promise = JsPromise()
        // The promise goes last, where React Native puts it for promise methods.
        target.invoke(module, *args, promise)
        return promise
    }

    /** Waits for the promise, printing its outcome as JavaScript would receive it. */
    fun await(call: String, promise: JsPromise): String {
        // Throws "timed out" if the module never settles the promise.
        settle { promise.outcome != null }
        log("$call -> ${promise.outcome}")
        return promise.outcome!!
    }

    private fun nextStarted(): Intent {
        // Peeking leaves the start queued; the line below then takes it, so each call takes one
        // start, in order.
        settle { shadow.peekNextStartedActivityForResult() != null }
        return shadow.nextStartedActivityForResult.intent
    }

    /** The system's permission prompt: answers the last request. */
    fun answerPermission(grant: Boolean) {
        val request = shadow.lastRequestedPermission
        // The prompt is itself a started activity; taking it off the queue lets the next
        // nextStarted() find the app's own start.
        shadow.nextStartedActivityForResult // the prompt's own activity
        if (grant) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        // The prompt has ended, as when the system hands its result back: a new request may follow.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        log("permission prompt ${request.requestedPermissions.joinToString()}: ${if (grant) "granted" else "denied"}")
        // Every permission in the request gets the same answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
    }

    /** The camera app: writes a photo it made to EXTRA_OUTPUT, or is cancelled. */
    fun camera(takePhoto: Boolean) {
        val intent = nextStarted()
        check(intent.action == MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePhoto) {
            val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            // The module reads the photo from the Uri it passed, so the photo must be written
            // before the result is delivered.
            activity.contentResolver.openOutputStream(output)!!.use { writePage(it) }
        }
        log("camera: ${if (takePhoto) "photo taken" else "cancelled"}")
        // The data is null: the photo only reaches the app through EXTRA_OUTPUT.
        shadow.receiveResult(intent, if (takePhoto) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    /** The gallery app: returns a JPEG it made, or is cancelled. */
    fun gallery(pick: Boolean) {
        val intent = nextStarted()
        check(intent.action == Intent.ACTION_GET_CONTENT)
        val result = if (pick) {
            // nanoTime gives each pick a new file name when a test picks more than once.
            val file = File(activity.filesDir, "gallery-${System.nanoTime()}.jpg")
            file.outputStream().use { writePage(it) }
            Intent().setData(Uri.fromFile(file))
        } else null
        log("gallery: ${if (pick) "image picked" else "cancelled"}")
        shadow.receiveResult(intent, if (pick) Activity.RESULT_OK else Activity.RESULT_CANCELED, result)
    }

    /** The user in the editor that the module opened: taps a button, and the result goes back. */
    fun editor(button: Int = R.id.save_button): Intent {
        val intent = nextStarted()
        check(intent.component?.className == DocumentEditActivity::class.java.name) { intent }
        val editor = Robolectric.buildActivity(DocumentEditActivity::class.java, intent).setup().get()
        val cropView = editor.findViewById<android.widget.ImageView>(R.id.crop_view)!!
        // The tap comes only after the image has loaded.
        settle { cropView.drawable != null }
        val cropping = if (intent.getBooleanExtra("SKIP_CROPPING", false)) "skipped" else "first"
        log("editor: opened on ${intent.getParcelableExtra<Uri>("IMAGE_URL_ARG")?.lastPathSegment}, cropping $cropping")
        editor.findViewById<android.view.View>(button)!!.performClick()
        // The result read below is final only once the editor is finishing.
        settle { editor.isFinishing }
        log("editor: ${editor.resources.getResourceEntryName(button)} tapped")
        shadow.receiveResult(intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        return intent
    }

    companion object {
        /** Runs the main looper, with background work going on, until the condition holds. */
        fun settle(condition: () -> Boolean) {
            // At most 1000 rounds, each advancing looper time by 50 ms and sleeping 10 ms so
            // background threads run: at least 10 s of real time before failing.
            for (i in 0 until 1000) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                if (condition()) return
                Thread.sleep(10)
            }
            throw AssertionError("timed out")
        }

        /**
         * Captures the text inside "paths":[...]; e.g. ["edited/a.jpg","edited/b.jpg"] gives
         * edited/a.jpg and edited/b.jpg. A null paths does not match, so the list is empty.
         */
        private val pathsPattern = Regex("""paths":\[([^\]]*)]""")

        /** The relative paths in a resolved promise's map. */
        fun paths(outcome: String): List<String> =
            pathsPattern.find(outcome)?.groupValues?.get(1)?.split(',')?.filter { it.isNotEmpty() }?.map { it.trim('"') } ?: emptyList()

        /** A photo of a light page on a dark desk, as JPEG. */
        fun writePage(out: OutputStream) {
            // A 300 by 240 page inset 90 px left and right and 60 px top and bottom, so all four
            // edges stand against the dark background.
            val bitmap = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888)
            Canvas(bitmap).apply {
                drawColor(Color.rgb(40, 35, 30))
                drawRect(90f, 60f, 390f, 300f, Paint().apply { color = Color.rgb(235, 235, 225) })
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        }
    }
}

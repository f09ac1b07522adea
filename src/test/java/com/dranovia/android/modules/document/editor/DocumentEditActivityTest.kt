/*
 * Drives DocumentEditActivity under Robolectric through its views. Each test writes a bitmap to a
 * PNG in the cache, opens the editor on its URI with the skip-cropping flag, and waits until the
 * crop view has a drawable. It then clicks buttons, dispatches touches and checks the shown
 * bitmap, the crop quad and the result intent. The tests cover detection and straightening, the
 * whole-image crop fallback and corner dragging, rotation, brightness, the size limit on save, and
 * cancelling.
 */
package com.dranovia.android.modules.document.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.dranovia.android.R
import com.google.android.material.slider.Slider
import dd.JsHost.Companion.settle
import java.io.File
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DocumentEditActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<DocumentEditActivity>
    private lateinit var activity: DocumentEditActivity
    /**
     * Looked up on each use, so it follows whichever activity open created last.
     */
    private val cropView get() = activity.findViewById<ImageCropView>(R.id.crop_view)!!
    /**
     * The bitmap that the editor currently displays.
     */
    private val shown get() = (cropView.drawable as BitmapDrawable).bitmap

    private fun open(bitmap: Bitmap, skipCropping: Boolean = false) {
        val file = File(context.cacheDir, "in.png")
        // A PNG at quality 100 is lossless, so the editor starts from exactly the test's pixels.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(context, DocumentEditActivity::class.java)
            .putExtra("IMAGE_URL_ARG", Uri.fromFile(file))
            .putExtra("SKIP_CROPPING", skipCropping)
        // setup() runs create, start, postCreate, resume and visible, so the editor's views exist
        // before the wait begins.
        controller = Robolectric.buildActivity(DocumentEditActivity::class.java, intent).setup()
        activity = controller.get()
        settle { cropView.drawable != null }
    }

    private fun visible(id: Int) = activity.findViewById<View>(id)!!.visibility == View.VISIBLE

    private fun click(id: Int) {
        activity.findViewById<Button>(id)!!.performClick()
        // Idling one second ahead also runs work that the click posted with a delay of up to a
        // second.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
    }

    private fun touch(view: View, action: Int, point: Point) {
        val time = SystemClock.uptimeMillis()
        // Coordinates are in the view's own space, and every event is new with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, point.x.toFloat(), point.y.toFloat(), 0))
    }

    private fun page(): Bitmap {
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.rgb(30, 30, 40))
            drawPath(Path().apply {
                // The same dark page image with a yellow quadrilateral that the scanner test uses,
                // with corners (80,50), (330,70), (310,260) and (60,240).
                moveTo(80f, 50f); lineTo(330f, 70f); lineTo(310f, 260f); lineTo(60f, 240f); close()
            }, Paint().apply { color = Color.rgb(240, 230, 140) })
        }
        return bitmap
    }

    private fun near(expected: Point, actual: Point, tolerance: Int) =
        assertTrue("$actual is not near $expected", abs(expected.x - actual.x) <= tolerance && abs(expected.y - actual.y) <= tolerance)

    @Test
    fun cropStraightenAndSave() {
        open(page())
        // Without skipCropping the editor opens on the crop controls and shows the full
        // 400-pixel-wide bitmap.
        assertTrue(visible(R.id.crop_controls_container))
        assertEquals(400, shown.width)

        // 500 ms after the first resume the detected page becomes the crop.
        settle { cropView.bitmapCropQuad.isValid && cropView.crop.topLeft.x > 30 }
        // crop is in view coordinates and bitmapCropQuad in bitmap ones, so the detected corners
        // are checked against the drawn ones within 5 pixels.
        val quad = cropView.bitmapCropQuad
        near(Point(80, 50), quad.topLeft, 5)
        near(Point(310, 260), quad.bottomRight, 5)

        click(R.id.straighten_button)
        settle { shown.width != 400 && visible(R.id.adjustment_controls_container) }
        // The top and bottom sides are about sqrt(250²+20²) ≈ 250.8, and 253 within 6 allows for
        // detection slack.
        assertEquals(253.0, shown.width.toDouble(), 6.0)
        val pixel = shown.getPixel(shown.width / 2, shown.height / 2)
        // The page colour 240,230,140 has red and blue apart, so equal red and blue at the centre
        // shows that the straightened page is grey.
        assertEquals(Color.red(pixel), Color.blue(pixel))

        click(R.id.save_button)
        settle { activity.isFinishing }
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // The result carries the saved file's URI under DOCUMENT_RET_VALUE. A parent folder named
        // edited is DocumentFileType.EDITED in lower case, as DocumentFileStorage names its type
        // folders.
        val saved = File(shadow.resultIntent.getParcelableExtra<Uri>("DOCUMENT_RET_VALUE")!!.path!!)
        assertEquals("edited", saved.parentFile!!.name)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(saved.path, options)
        assertEquals("image/jpeg", options.outMimeType)
        // The saved JPEG has the shown width, so an image this small is not scaled.
        assertEquals(shown.width, options.outWidth)
    }

    @Test
    fun cropFallsBackToTheWholeImageAndCornersCanBeDragged() {
        open(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) })
        // A plain grey image has no page to detect, so the test waits until the crop has moved off
        // x 0.
        settle { cropView.crop.topLeft.x != 0 }
        val position = cropView.bitmapPositionInsideImageView!!
        // The fallback crop spans the image's whole on-screen box, which maps back to the bitmap
        // corners (0,0) and (400,300) within 1 pixel.
        assertEquals(Point(position.left, position.top), cropView.crop.topLeft)
        assertEquals(Point(position.right, position.bottom), cropView.crop.bottomRight)
        near(Point(0, 0), cropView.bitmapCropQuad.topLeft, 1)
        near(Point(400, 300), cropView.bitmapCropQuad.bottomRight, 1)

        val target = Point(position.left + 40, position.top + 30)
        // A touch 5 pixels inside the top-left corner grabs that corner. The drag moves only it,
        // so topRight stays put.
        touch(cropView, MotionEvent.ACTION_DOWN, Point(position.left + 5, position.top + 5))
        touch(cropView, MotionEvent.ACTION_MOVE, target)
        touch(cropView, MotionEvent.ACTION_UP, target)
        assertEquals(target, cropView.crop.topLeft)
        assertEquals(Point(position.right, position.top), cropView.crop.topRight)

        // Dragged past the image's edge, the corner stops at it.
        touch(cropView, MotionEvent.ACTION_DOWN, target)
        // Moving 40 and 30 pixels beyond the image's top-left brings the bitmap corner back to
        // (0,0) within 1 pixel.
        touch(cropView, MotionEvent.ACTION_MOVE, Point(position.left - 40, position.top - 30))
        near(Point(0, 0), cropView.bitmapCropQuad.topLeft, 1)
    }

    @Test
    fun rotateTurnsTheImageAQuarterTurn() {
        // A 60x30 white image with a red 6x6 square in its top-left corner, so where the square
        // lands after each turn shows the direction.
        val marked = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            for (x in 0 until 6) for (y in 0 until 6) setPixel(x, y, Color.RED)
        }
        open(marked, skipCropping = true)
        assertTrue(visible(R.id.adjustment_controls_container))

        click(R.id.rotate_right_button)
        settle { shown.width == 30 }
        // Rotation 0 means the bitmap itself was turned, not the view. A right turn makes 60x30
        // into 30x60 and moves the red corner to the top right, so (27,2) is red and (2,2) white.
        assertEquals(0f, cropView.rotation)
        assertEquals(60, shown.height)
        assertEquals(Color.RED, shown.getPixel(27, 2))
        assertEquals(Color.WHITE, shown.getPixel(2, 2))

        click(R.id.rotate_left_button)
        click(R.id.rotate_left_button)
        // Two left turns after one right turn make one left turn from the start, which moves the
        // red square to the bottom left, at (2,57).
        settle { shown.getPixel(2, 57) == Color.RED }
        assertEquals(30, shown.width)
    }

    @Test
    fun brightnessOffsetAppliesAndDiscards() {
        // The second argument is skipCropping, so the editor opens on the adjustment controls.
        open(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(100, 120, 140)) }, true)
        val slider = activity.findViewById<Slider>(R.id.brightness_slider)!!
        fun slideTo(value: Float) {
            // The x on the track for a value is trackSidePadding plus that value's share of the
            // range times trackWidth. A down and an up at that x set the slider there.
            val x = slider.trackSidePadding + slider.trackWidth * (value - slider.valueFrom) / (slider.valueTo - slider.valueFrom)
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                slider.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, slider.height / 2f, 0))
            }
            ShadowLooper.idleMainLooper()
        }

        click(R.id.brightness_button)
        assertTrue(visible(R.id.brightness_controls_container))
        slideTo(300.2f)
        settle { shown.getPixel(5, 5) != Color.rgb(100, 120, 140) }
        // Sliding to 300.2 raises each channel by 45, so (100,120,140) shows as (145,165,185).
        assertEquals(Color.rgb(145, 165, 185), shown.getPixel(5, 5))

        click(R.id.apply_button)
        assertTrue(visible(R.id.adjustment_controls_container))
        assertEquals(Color.rgb(145, 165, 185), shown.getPixel(5, 5))

        click(R.id.brightness_button)
        slideTo(0f)
        // Sliding to 0 turns the pixel black, and discarding brings back the applied
        // (145,165,185).
        settle { shown.getPixel(5, 5) == Color.BLACK }
        click(R.id.discard_button)
        assertEquals(Color.rgb(145, 165, 185), shown.getPixel(5, 5))

        // Applied with the slider untouched, the image stays as it was.
        click(R.id.brightness_button)
        click(R.id.apply_button)
        assertEquals(Color.rgb(145, 165, 185), shown.getPixel(5, 5))
    }

    @Test
    fun saveScalesTheLongerSideTo2048() {
        // 2600x1300 is scaled by 2048/2600 to 2048x1024, which keeps the 2:1 aspect.
        open(Bitmap.createBitmap(2600, 1300, Bitmap.Config.ARGB_8888), skipCropping = true)
        click(R.id.save_button)
        settle { activity.isFinishing }
        val saved = shadowOf(activity).resultIntent.getParcelableExtra<Uri>("DOCUMENT_RET_VALUE")!!.path!!
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(saved, options)
        assertEquals(2048, options.outWidth)
        assertEquals(1024, options.outHeight)
    }

    @Test
    fun closeAndCancelReturnCanceled() {
        // Each pass opens a fresh activity: close on the crop screen, then cancel on the
        // adjustment screen with cropping skipped.
        for ((skip, button) in listOf(false to R.id.close_button, true to R.id.cancel_button)) {
            open(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), skip)
            click(button)
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        }
        // The screen goes away while controls still fade in.
        activity.findViewById<Button>(R.id.brightness_button)!!.performClick()
        // The activity is torn down right after the click, and idling afterwards runs the click's
        // delayed work after destroy, which must not fail the test.
        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
    }
}

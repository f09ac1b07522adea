/*
 * Holds a document image under edit, loads it from a content Uri off the main thread, and
 * publishes it through bitmapLiveData, which the currentBitmap setter keeps in step. Brightness
 * edits run as a session: initEditBuffers copies the shown bitmap into a buffer, adjustBrightness
 * redraws currentBitmap into that buffer, and finishEditing either commits the buffer or restores
 * the display. Rotation and straightening replace currentBitmap with a new bitmap. A busy flag
 * drops rotate and brightness requests while an earlier one is still running.
 */
package app.document.editor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.documents.DocumentFileUtils
import app.scan.detect.DocumentScanner
import app.scan.detect.PerspectiveQuad
import dd.MainApplication
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DocumentEditViewModel: ViewModel() {
    val bitmapLiveData: MutableLiveData<Bitmap?> by lazy { MutableLiveData() }
    private val flagLiveData by lazy { MutableLiveData<Boolean>().apply { value = false } }
    private var canvas: Canvas? = null
    private var editBitmap: Bitmap? = null
    private var colorMatrix: ColorMatrix = ColorMatrix(floatArrayOf(
        1f, 0f, 0f, 0f, 255f,
        0f, 1f, 0f, 0f, 255f,
        0f, 0f, 1f, 0f, 255f,
        0f, 0f, 0f, 1f, 0f
    ))
    private var paint: Paint = Paint()

    /**
     * The setter uses setValue, so it must run on the main thread, as the viewModelScope
     * coroutines here do.
     */
    var currentBitmap: Bitmap? = null
        set(value) {
            field = value
            bitmapLiveData.value = value
        }

    fun adjustBrightness(brightness: Float) {
        // The call does nothing until initEditBuffers has created the buffer.
        if (flagLiveData.value == true || editBitmap == null) return
        flagLiveData.value = true
        viewModelScope.launch {
            val bit = currentBitmap
            if (bit != null) {
                // Brightness is added to the red, green and blue offsets, and alpha is left alone:
                // with 40, a red value of 100 becomes 140, and values clamp at 255.
                colorMatrix = ColorMatrix(
                    floatArrayOf(
                        1f, 0f, 0f, 0f, brightness,
                        0f, 1f, 0f, 0f, brightness,
                        0f, 0f, 1f, 0f, brightness,
                        0f, 0f, 0f, 1f, 0f
                    )
                )
                paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
                // Drawing from currentBitmap rather than the buffer makes each call start from the
                // committed image. For an opaque image, a slider set to 40 and then to 20 gives a
                // net +20, not +60.
                canvas?.drawBitmap(bit, 0f, 0f, paint)
                bitmapLiveData.postValue(editBitmap)
            }
            flagLiveData.postValue(false)
        }
    }

    suspend fun getDocumentImageQuad(): PerspectiveQuad? {
        return withContext(Dispatchers.Default) {
            // Detection runs on Default and gives null when no image is loaded.
            currentBitmap?.let { DocumentScanner.instance.detectQuad(it) }
        }
    }

    suspend fun loadBitmap(uri: Uri, rotation: Int)  = withContext(Dispatchers.IO) {
        val bitmap = try {
            // Below P, MediaStore decodes the image. From P on, ImageDecoder decodes it and uses
            // the listener below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                MediaStore.Images.Media.getBitmap(MainApplication.instance.contentResolver, uri)
            } else {
                ImageDecoder.decodeBitmap(
                    ImageDecoder.createSource(
                        MainApplication.instance.contentResolver,
                        uri
                    ), AllocatorHeaderListener()
                )
            }
        } catch(_: Exception) {
            null
        }
        // Any decode failure leaves a blank 768x1024 ARGB_8888 bitmap instead of null.
        bitmap?.let {
            val matrix = createRotationMatrix(rotation)
            Bitmap.createBitmap(
                it, 0,0, it.width, it.height, matrix, true)
        } ?: Bitmap.createBitmap(768, 1024, Bitmap.Config.ARGB_8888)

    }

    private class AllocatorHeaderListener : ImageDecoder.OnHeaderDecodedListener {
        override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
            // This forces a software bitmap, so initEditBuffers can make a mutable copy of it and
            // draw into it.
            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE)
        }
    }

    /**
     * The rotation takes ExifInterface orientation codes and is applied only below P. Other codes,
     * and all codes on P and above, give an identity matrix.
     */
    private fun createRotationMatrix(rotation: Int) = Matrix().apply {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            when (rotation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> setRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> setRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> setRotate(-90f)
            }
        }
    }

    fun rotate(degrees: Float) {
        if (flagLiveData.value == true) return
        flagLiveData.value = true
        viewModelScope.launch {
            currentBitmap?.let {
                val matrix = Matrix()
                matrix.postRotate(degrees)
                // The output size follows the rotation, so a 90-degree turn changes 800x600 into
                // 600x800.
                val rotated = Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
                bitmapLiveData.postValue(rotated)
                currentBitmap = rotated
            }
            flagLiveData.postValue(false)
        }
    }

    suspend fun saveImage(file: File) {
        // This saves whatever is on display, which during a brightness session is the edit buffer,
        // at quality 90.
        bitmapLiveData.value?.let {
            DocumentFileUtils.encodeBitmap(it, file, 90)
        }
    }

    fun setData(uri: Uri, rotation: Int) = viewModelScope.launch {
        currentBitmap = loadBitmap(uri, rotation)
    }

    /**
     * This must run before adjustBrightness. It does nothing when no image is on display.
     */
    fun initEditBuffers() {
        val bit = bitmapLiveData.value
        if (bit != null) {
            // The buffer is a copy of the displayed bitmap, so applying with the slider untouched
            // keeps the image, and drawBitmap at 0,0 covers it fully.
            editBitmap = bit.copy(bit.config!!, true)
            editBitmap?.let {
                canvas = Canvas(it)
            }
        }
    }

    /**
     * Clearing the buffer and canvas turns adjustBrightness into a no-op until the next
     * initEditBuffers.
     */
    fun finishEditing(save: Boolean) {
        if (save) {
            currentBitmap = editBitmap
        } else {
            bitmapLiveData.value = currentBitmap
        }
        editBitmap = null
        canvas = null
    }

    fun straighten(quad: PerspectiveQuad) = viewModelScope.launch {
        // A null result leaves the current image in place.
        straightenWork(quad)?.let { currentBitmap = it }
    }

    private suspend fun straightenWork(quad: PerspectiveQuad) = withContext(Dispatchers.Default) {
        currentBitmap?.let { DocumentScanner.instance.straighten(it, quad, true) }
    }
}

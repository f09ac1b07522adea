/*
 * Edits one document image for the hosting activity, which supplies the image URI, its EXIF
 * orientation and a skip-cropping flag through intent extras. onCreate passes the URI and
 * orientation to the view model and observes its bitmap, which is drawn into the crop view that
 * onCreateView inflates into the binding field. The crop, adjustment and brightness panels replace
 * one another through cross-fades, and the crop view's rectangle is drawn only while cropping.
 * Straightening, rotation and brightness changes are handed to the view model. Save writes the
 * result to a new jpg file and returns its Uri, while close and cancel return RESULT_CANCELED.
 */
package com.dranovia.android.modules.document.editor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.document.editor.DocumentEditViewModel
import app.documents.DocumentFileStorage
import app.documents.DocumentFileType
import util.GeometryUtils
import com.dranovia.android.R
import com.dranovia.android.databinding.ViewAdjustDocumentBinding
import kotlinx.coroutines.launch

class DocumentEditFragment : Fragment() {

    enum class RotationDirection {
        Clockwise,
        CounterClockwise,
    }

    companion object {
        private val TAG = this.toString()

        fun newInstance(): DocumentEditFragment {
            return DocumentEditFragment()
        }
    }

    private val viewModel: DocumentEditViewModel by viewModels()
    private var binding: ViewAdjustDocumentBinding? = null
    private var isFirstResume = true

    /**
     * Falls back to ORIENTATION_NORMAL when there is no activity, no extras or no such key.
     */
    private val imageOrientation: Int
        get() = activity?.intent?.extras?.getInt("IMAGE_ORIENTATION_ARG", ExifInterface.ORIENTATION_NORMAL) ?: ExifInterface.ORIENTATION_NORMAL

    private val imageUri: Uri?
        get() = activity?.intent?.extras?.getParcelable("IMAGE_URL_ARG")

    /**
     * True only when the extra is present and set to true.
     */
    private val shouldSkipCropping: Boolean
        get() = activity?.intent?.extras?.getBoolean("SKIP_CROPPING", false) == true

    /**
     * The view animation is only a preview: at its end the view's rotation and scale go back to
     * identity, and the angle is passed to viewModel.rotate, so the lasting rotation is kept by
     * the view model rather than by the view.
     */
    private fun rotateImageBy(direction: RotationDirection) {
        val angle = if (direction == RotationDirection.Clockwise) 90f else -90f
        val cropView = binding?.cropView ?: return
        // If the bitmap's position inside the view is unknown, nothing animates and the view model
        // is not told to rotate.
        val imagePosition = cropView.getBitmapPositionInsideImageView() ?: return
        // The viewport is the crop view's content area, with its padding taken off each side.
        val viewport = Rect(0, 0,
            cropView.width - cropView.paddingLeft - cropView.paddingRight,
            cropView.height - cropView.paddingTop - cropView.paddingBottom)
        // The factor that GeometryUtils.calculateScale gives for the image's on-screen rect
        // against this viewport is animated on both axes along with the rotation.
        val scale = GeometryUtils.calculateScale(GeometryUtils.toRectF(imagePosition), viewport)
        cropView.animate()
            .rotationBy(angle)
            .scaleX(scale)
            .scaleY(scale)
            .setDuration(250)
            .setStartDelay(10)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                cropView.rotation = 0f
                cropView.scaleX = 1f
                cropView.scaleY = 1f
                viewModel.rotate(angle)
            }
            .start()
    }

    /**
     * The adjustment panel and its title are shown together, and the crop rectangle is hidden.
     */
    private fun showAdjustmentControls() {
        with(binding!!) {
            switchControls(adjustmentControlsContainer, arrayOf(cropControlsContainer, brightnessControlsContainer))
            switchControls(adjustmentControlsTitleContainer, arrayOf(cropControlsTitleContainer, brightnessControlsTitleContainer))
            cropView.drawCropRectangle = false
        }
    }

    private fun showBrightnessControls() {
        with(binding!!) {
            switchControls(brightnessControlsContainer, arrayOf(adjustmentControlsContainer, cropControlsContainer))
            switchControls(brightnessControlsTitleContainer, arrayOf(adjustmentControlsTitleContainer, cropControlsTitleContainer))
            cropView.drawCropRectangle = false
        }
    }

    /**
     * Only the crop panel turns the crop rectangle on.
     */
    private fun showCropControls() {
        with(binding!!) {
            switchControls(cropControlsContainer, arrayOf(adjustmentControlsContainer, brightnessControlsContainer))
            switchControls(cropControlsTitleContainer, arrayOf(adjustmentControlsTitleContainer, brightnessControlsTitleContainer))
            cropView.drawCropRectangle = true
        }
    }

    /**
     * Fades the chosen view in from alpha 0 over 300 ms while fading each view in the array out
     * over the same time.
     */
    private fun switchControls(view: View, views: Array<View>) {
        view.visibility = View.VISIBLE
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(300).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                view.visibility = View.VISIBLE
            }
        })
        views.forEach { otherView ->
            otherView.animate().alpha(0f).setDuration(300).setListener(HideAnimatorListener(otherView))
        }
    }

    /**
     * Sets GONE only once the fade-out has ended, so the fade stays visible and the hidden panel
     * then takes no layout space.
     */
    private class HideAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            view.visibility = View.GONE
        }
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it creates the EDITED jpg file
     * first, waits in viewModelScope for saveImage to finish, and only then returns the file's Uri
     * as the activity result and finishes the activity.
     */
    private inner class SaveClickListener : View.OnClickListener {

        override fun onClick(view: View?) {
            (activity ?: return).let { activity ->
                val outputFile = DocumentFileStorage.Files.createFile(activity, DocumentFileType.EDITED, "jpg")
                viewModel.viewModelScope.launch {
                    viewModel.saveImage(outputFile)
                    val data = Intent()
                    data.putExtra("DOCUMENT_RET_VALUE", Uri.fromFile(outputFile))
                    activity.setResult(Activity.RESULT_OK, data)
                    activity.finish()
                }
            }
        }
    }

    /**
     * The crop quad is loaded only on the first resume, and not at all when cropping is skipped.
     */
    override fun onResume() {
        super.onResume()
        if (shouldSkipCropping) {
            return
        }
        if (isFirstResume) {
            isFirstResume = false
            // After a 500 ms delay on the main looper, a coroutine asks the view model for the
            // document's quad. A non-null valid quad is set on the crop view; otherwise the crop
            // is reset. The binding is checked again because the view may be gone by then.
            Handler(Looper.getMainLooper()).postDelayed({
                viewModel.viewModelScope.launch {
                    val quad = viewModel.getDocumentImageQuad()
                    binding?.cropView?.let { cropView ->
                        if (quad != null && quad.isValid) {
                            cropView.setImageViewCropQuad(quad)
                        } else {
                            cropView.resetCrop()
                        }
                        cropView.invalidate()
                    }
                }
            }, 500)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.closeButton?.setOnClickListener {
            activity?.let { activity ->
                activity.setResult(Activity.RESULT_CANCELED, Intent())
                activity.finish()
            }
        }
        // Returns without action when the crop view has no bitmap crop quad.
        binding?.straightenButton?.setOnClickListener {
            with(binding?.cropView ?: return@setOnClickListener) {
                val quad = bitmapCropQuad ?: return@setOnClickListener
                // The completion handler gets a non-null error when the straighten job fails or is
                // cancelled; it logs it and still switches to the adjustment panel.
                viewModel.straighten(quad).invokeOnCompletion { error ->
                    if (error != null) {
                        Log.e(TAG, "straighten error: ", error)
                    }
                    showAdjustmentControls()
                }
            }
        }

        binding?.cancelButton?.setOnClickListener {
            activity?.let { activity ->
                activity.setResult(Activity.RESULT_CANCELED, Intent())
                activity.finish()
            }
        }

        binding?.saveButton?.setOnClickListener(SaveClickListener())
        // Switches to the brightness panel and then calls initEditBuffers on the view model.
        binding?.brightnessButton?.setOnClickListener {
            showBrightnessControls()

            viewModel.initEditBuffers()
        }
        binding?.rotateLeftButton?.setOnClickListener { rotateImageBy(RotationDirection.CounterClockwise) }
        binding?.rotateRightButton?.setOnClickListener { rotateImageBy(RotationDirection.Clockwise) }

        // Apply and discard both return to the adjustment panel; they differ only in passing true
        // or false to finishEditing.
        binding?.applyButton?.setOnClickListener {
            showAdjustmentControls()

            viewModel.finishEditing(true)
        }
        binding?.discardButton?.setOnClickListener {
            showAdjustmentControls()

            viewModel.finishEditing(false)
        }
        // The slider is centered at 255, which means no brightness change
        binding?.brightnessSlider?.apply {
            // The range 0 to 510 gives an offset from -255 to +255; for example, a slider value of
            // 300 sends +45. Only changes made by the user are forwarded, so setting the value to
            // 255 here adjusts nothing.
            this.valueFrom = 0f
            this.valueTo = 510f
            this.value = 255f
            addOnChangeListener { _, value, fromUser ->
                if (fromUser) {
                    viewModel.adjustBrightness(value - 255f)
                }
            }
        }

        // The starting panel depends on the skip-cropping extra.
        if (shouldSkipCropping) {
            showAdjustmentControls()
        } else {
            showCropControls()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before the view exists; with the fragment as lifecycle owner, LiveData
        // delivers values only from onStart on, which comes after onCreateView has set the
        // binding.
        viewModel.bitmapLiveData.observe(this) { bitmap ->
            binding?.cropView?.setImageBitmap(bitmap)
        }

        // Without an image URI the view model is never given data.
        val imageUri = imageUri ?: return
        viewModel.setData(imageUri, imageOrientation)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is kept in a field for the listeners and lifecycle callbacks; attachToRoot
        // is false because the fragment manager attaches the returned root.
        val bindingObj: ViewAdjustDocumentBinding = DataBindingUtil.inflate(inflater, R.layout.view_adjust_document, container, false)
        binding = bindingObj
        return bindingObj.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

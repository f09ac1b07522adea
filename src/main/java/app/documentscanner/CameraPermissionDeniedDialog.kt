/*
 * The denied dialog, with the camera's message in place of storage's.
 */
package app.documentscanner

import app.document.picker.PermissionDeniedDialog
import com.dranovia.android.R

class CameraPermissionDeniedDialog : PermissionDeniedDialog(R.string.camera_permission_denied)

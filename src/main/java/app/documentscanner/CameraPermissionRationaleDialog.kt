/*
 * The rationale dialog, set to ask for the camera permission with the camera's message.
 */
package app.documentscanner

import android.Manifest
import app.document.picker.PermissionRationaleDialog
import com.dranovia.android.R

class CameraPermissionRationaleDialog :
    PermissionRationaleDialog(Manifest.permission.CAMERA, R.string.camera_permission_rationale)

/*
 * Shows an alert that explains why a permission is needed. Its positive button asks the system for
 * the permission given to the constructor, which defaults to the picker's read permission.
 * Subclasses change the permission and the message.
 */
package app.document.picker

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import com.dranovia.android.R

/**
 * Says why the permission is needed; its positive button asks the system for it.
 */
open class PermissionRationaleDialog(
    private val permission: String = DocumentPicker.READ_PERMISSION,
    private val messageId: Int = R.string.storage_permission_rationale,
) : DialogFragment() {

    /**
     * The request is made through the hosting activity, so its outcome reaches that activity's
     * onRequestPermissionsResult with request code 101, not this fragment.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.permission_title)
            .setMessage(messageId)
            .setPositiveButton(R.string.permission_allow) { _, _ ->
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(permission), PERMISSION_REQUEST)
            }
            .setNegativeButton(R.string.permission_not_now, null)
            .create()

    companion object {
        // The code that the activity's permission result carries back.
        private const val PERMISSION_REQUEST = 101
    }
}

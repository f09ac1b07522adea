package app.document.picker

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dranovia.android.R

/**
 * Says that the permission was refused for good; its positive button opens the app's settings
 * page, where it can still be granted.
 */
open class PermissionDeniedDialog(
    private val messageId: Int = R.string.storage_permission_denied,
) : DialogFragment() {

    /**
     * The negative button has no listener, so it only dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.permission_title)
            .setMessage(messageId)
            .setPositiveButton(R.string.permission_settings) { _, _ ->
                val context = requireContext()
                // The settings action needs a package: URI naming this app for its own details
                // page to open.
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.packageName, null)))
            }
            .setNegativeButton(R.string.permission_not_now, null)
            .create()
}

/*
 * Asks for location permission after first showing a disclosure dialog. onCreate shows that dialog
 * with request code 189 and cancels the location permission notification. Declining the dialog
 * finishes the activity. Accepting requests the permission and passes a callback that finishes the
 * activity. Permission results in which any entry is denied are handed to PermissionResultHandler.
 */
package net.garvotec.android.apps.barometer.activity

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

import baseui.ThemedActivity

import dialogs.ConfirmationDialog

import disclosure.ProminentDisclosureDialog

import helpers.PermissionResultHandler

import utils.PermissionManager

import net.garvotec.android.apps.barometer.R

class LocationPermissionRequestActivity : ThemedActivity(finishOnUpgrade = true, shouldRestoreActivityStack = true), ConfirmationDialog.Listener {

    override fun onDialogPositive(requestCode: Int) {
        PermissionManager.requestPermission(this, requestCode) {
            finish()
        }
    }

    override fun onDialogNegative(requestCode: Int) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Explain why the location permission is needed before it is requested
        val dialog = ProminentDisclosureDialog()
        val arguments = dialog.arguments ?: Bundle()
        arguments.putInt("arg.requestCode", 189)
        dialog.arguments = arguments
        dialog.show(supportFragmentManager, "ProminentDisclosureDialog")
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(R.id.location_permission_notification)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val handler = PermissionResultHandler(this)
        var allGranted = true
        // The loop stops at the first denial. For grantResults [GRANTED, DENIED], allGranted
        // becomes false and the handler runs. An empty permissions array leaves allGranted true,
        // so the handler does not run.
        for (index in permissions.indices) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }
        // The handler only runs when some permission was denied
        if (!allGranted) {
            handler.invoke()
        }
    }

}

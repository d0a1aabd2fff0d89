/*
 * Checks and requests runtime permissions: isPermissionGranted reads the current state,
 * requestPermission asks the user, and isPermissionsGranted judges the returned grant array. An
 * empty permissions list counts as granted, because all is true on an empty list.
 */
package eu.wellevex.sdk.base.util.extension

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * True when every one of the permissions is granted.
 */
fun isPermissionGranted(context: Context, permissions: List<String>): Boolean =
    permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

/**
 * True when the request returned results and all of them are grants; an empty result means the
 * request was interrupted.
 */
fun isPermissionsGranted(grantResults: IntArray): Boolean =
    grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

/**
 * The answer arrives in the activity's onRequestPermissionsResult with this request code.
 */
fun requestPermission(activity: Activity, permissions: List<String>, requestCode: Int) {
    // requestPermissions takes an array, so the list is copied into one in the same order.
    ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), requestCode)
}

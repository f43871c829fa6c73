/*
 * Provides a shared alert that reports a lost connection and lets the caller retry.
 */
package `in`.jalmetec.bigwager.utils

import android.app.AlertDialog
import android.content.Context

import `in`.jalmetec.bigwager.R

object GeneralFunctions {

    /**
     * Tells the user there is no internet connection; Retry calls onRetry.
     */
    fun showNoInternet(context: Context, onRetry: () -> Unit) {
        // The dialog has only a positive button, so dismissing it any other way never calls
        // onRetry.
        AlertDialog.Builder(context)
            .setTitle(R.string.no_internet_title)
            .setMessage(R.string.no_internet_message)
            .setPositiveButton(R.string.retry) { _, _ -> onRetry() }
            .show()
    }
}

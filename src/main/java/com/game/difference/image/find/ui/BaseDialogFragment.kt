/*
 * Base fragment giving subclasses a typed message dialog, a blocking progress dialog, a click
 * debounce and a cleanup hook that onDestroyView calls after the superclass.
 */
package com.game.difference.image.find.ui

import android.Manifest.permission
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.game.difference.image.find.dialog.DialogHelper
import find.image.difference.game.com.ver.two.R

open class BaseDialogFragment : Fragment() {
    private var lastClickTime: Long = 0
    private val minClickInterval: Long = 700 // 700ms 內忽略重複點擊

    private var progressDialog: AlertDialog? = null

    protected fun showTypedDialog(type: DialogHelper.DialogType) {
        // The click handler looks up the fragment tagged with the type's name and pops its back
        // stack; with no such fragment it does nothing. The fragment must be attached to an
        // activity, or the !! throws.
        DialogHelper.showDialog(activity, type, 0, View.OnClickListener {
            val dialogFragment = activity!!.supportFragmentManager.findFragmentByTag(type.name)
            if (dialogFragment != null) dialogFragment.fragmentManager!!.popBackStack()
        }, null, null)
    }

    protected open fun showProgress() {
        // Each call builds a new non-cancelable dialog and replaces the stored one, so calls
        // should be paired with dismissProgress.
        progressDialog = AlertDialog.Builder(activity!!, R.style.CustomDialog).create()
        val view =
            LayoutInflater.from(activity!!).inflate(R.layout.dialog_progress_bar, null)
        progressDialog?.setCancelable(false)
        progressDialog?.setView(view)
        progressDialog?.show()
    }

    protected open fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun isClickAllowed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Example: with lastClickTime 1000, a click at 1500 is refused and leaves the time
        // unchanged, so one at 1750 is allowed and becomes the new reference.
        return if (now - lastClickTime < minClickInterval) {
            false
        } else {
            lastClickTime = now
            true
        }
    }

    open fun onDestroyCleanup() {
        // called from onDestroyView; override in subclass
    }

    protected val permissions = arrayOf<String>(
        permission.WRITE_EXTERNAL_STORAGE,
        permission.READ_EXTERNAL_STORAGE
    )

    private val results = arrayOfNulls<Boolean>(permissions.size)

    override fun onDestroyView() {
        super.onDestroyView()
        onDestroyCleanup()
    }
}

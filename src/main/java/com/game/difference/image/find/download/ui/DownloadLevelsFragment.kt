/*
 * An abstract dialog fragment that lets the user download the current level pack and shows its
 * size and progress while a WorkManager job runs. Tapping start checks the network, then either
 * asks GamePackManager to load packs first, with pendingStart set, or sets the shared session
 * status to IN_PROCESS and redraws. The fragment registers with GamePackManager.updateEvents in
 * onViewCreated and unregisters in onDetach. Its LevelLoadCallback onComplete redraws from
 * gameSession.status. In the IN_PROCESS state it observes the unique work "Download Pack",
 * enqueues it unless a tagged job is already running or queued, and tells the presenter when the
 * job succeeds.
 */
package com.game.difference.image.find.download.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.game.difference.image.find.App
import com.game.difference.image.find.clean.add_levels.data.manager.LevelLoadCallback
import com.game.difference.image.find.clean.add_levels.data.manager.LevelWorkerManager
import com.game.difference.image.find.clean.add_levels.data.model.GameSession
import com.game.difference.image.find.clean.add_levels.data.model.StatusUpdate
import com.game.difference.image.find.clean.util.view.PressScaleTouchListener
import com.game.difference.image.find.dialog.DialogHelper.DialogType
import com.game.difference.image.find.list.ScrollMarginListener
import com.game.difference.image.find.packs.loader.GamePackManager
import com.game.difference.image.find.ui.BaseDialogFragment
import com.game.difference.image.find.util.NetworkHandler

import find.image.difference.game.com.ver.two.R

import java.util.Collections
import java.util.concurrent.ExecutionException

abstract class DownloadLevelsFragment : BaseDialogFragment(),
    LevelLoadCallback {
    /**
     * Notified only when the download work ends in SUCCEEDED, never on failure.
     */
    abstract val presenter: DownloadCallback
    /**
     * Supplied by the subclass; the scroll listener created in onViewCreated ties it to the
     * download layout.
     */
    abstract val recyclerView: RecyclerView
    /**
     * Records a tap made before packs were loaded, so the next updateUi either starts the download
     * or shows the no-levels dialog, then clears it.
     */
    private var pendingStart: Boolean = false
    /**
     * Keeps repeated updateUi calls from attaching more LiveData observers, each of which would
     * call endDownloadProcess again.
     */
    private var workObserved: Boolean = false
    /**
     * Taken from the application context, so the queued work does not depend on this fragment's
     * lifecycle.
     */
    private val workManager: WorkManager = WorkManager.getInstance(App.getAppContext())
    private var levelsScrollListener: ScrollMarginListener? = null

    /**
     * Shared with GamePackManager; status and curPack are read here, and status is also written
     * here.
     */
    private val gameSession: GameSession = GamePackManager.gameSession

    /**
     * Divides the pack's byte count by 1,000,000 and keeps two decimals, e.g. 12,345,678 becomes
     * "12.35". With no current pack it gives "0.00". The default locale sets the decimal
     * separator.
     */
    private fun packSizeText(): String {
        val size = gameSession.curPack?.size ?: 0L
        return String.format("%.2f", size / 1000000f)
    }

    /**
     * Same conversion as packSizeText, applied to any byte count, e.g. 2,500,000 becomes "2.50".
     */
    private fun formatSize(fileSize: Long): String {
        return String.format("%.2f", fileSize / 1000000f)
    }

    /**
     * A size of -1 is the default read when the worker has published no size, so the text is left
     * as it was. Progress is clamped at 0 and truncated for the ProgressBar, e.g. 42.7 shows as
     * 42.
     */
    private fun updateProgressView(progress: Float, fileSize: Long) {
        if (fileSize != -1L) {
            view?.findViewById<AppCompatTextView>(R.id.text_progress_size)?.text =
                "${formatSize(fileSize)} MB / ${packSizeText()} MB"

        }

        timber.log.Timber.d("DownloadPackLevels progress : ${formatSize(fileSize)} MB / ${packSizeText()} MB  workManager: $workManager")


        val progressLevel = if (0 > progress) 0f else progress
        view?.findViewById<ProgressBar>(R.id.progressBar)?.progress = progressLevel.toInt()
    }

    /**
     * Shows one layout state per session status. The NEED_DOWNLOAD branch may switch the status to
     * IN_PROCESS and call itself once more.
     */
    private fun updateUi() {
        timber.log.Timber.e("--- http update setUI: ${gameSession.status}")
        // Hides the spinner shown when a tap triggered loadPacks, whatever status follows.
        dismissProgress()

        when (gameSession.status) {
            StatusUpdate.IN_PROCESS -> {
                view?.findViewById<FrameLayout>(R.id.download_levels_layout)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.download_progress_layout)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.button_layout)?.visibility = View.GONE

                // Work is observed and started only when a current pack exists; with none, only
                // the layouts change.
                gameSession.curPack?.let {
                    view!!.findViewById<LinearLayout>(R.id.button_layout).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.download_progress_layout).visibility = View.VISIBLE

                    // Observes work by the same name used when enqueuing below, once per
                    // fragment, so the end of a download is handled once. Only the first entry is
                    // read.
                    if (!workObserved) workManager.getWorkInfosForUniqueWorkLiveData("Download Pack").observe(this, Observer<List<WorkInfo>> { list ->
                        if (list.isNotEmpty()) {
                            // Reads the worker's progress data under the keys "Progress" and
                            // "Size". The defaults 0 and -1 apply until the worker publishes them.
                            val progress = list[0].progress.getFloat("Progress", 0f)
                            val size = list[0].progress.getLong("Size", -1)

                            updateProgressView(progress, size)

                            // Only the terminal states SUCCEEDED and FAILED end the process; any
                            // other state just refreshes the progress view.
                            if (list[0].state == WorkInfo.State.SUCCEEDED) {
                                timber.log.Timber.d("--- endwork !!!!! WorkInfo.State.SUCCEEDED isSuccess: $size")
                                endDownloadProcess(true)

                            } else if (list[0].state == WorkInfo.State.FAILED) {
                                timber.log.Timber.d("--- endwork !!!!! WorkInfo.State.FAILED isSuccess: $size")
                                endDownloadProcess(false)
                            }
                        }
                    })
                    workObserved = true

                    timber.log.Timber.d("DownloadPackLevels !!!start download pack : ${gameSession.curPack?.name}")

                    // Only start a new download if none is already queued or running
                    var isWorkScheduled: Boolean = false
                    try {
                        // get() waits synchronously for the list of jobs carrying DOWNLOAD_TAG,
                        // the tag given to each request built below.
                        val statuses = workManager.getWorkInfosByTag("DOWNLOAD_TAG").get()
                        for (workStatus in statuses) {
                            if ((workStatus.state == WorkInfo.State.RUNNING)
                                || (workStatus.state == WorkInfo.State.ENQUEUED)
                            ) {
                                isWorkScheduled = true
                                break
                            }
                        }

                        timber.log.Timber.d("DownloadPackLevels isWorkScheduled: $isWorkScheduled")
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    if (!isWorkScheduled) {
                        // Resets the bar to 0 and shows "0.00 MB / <pack size> MB" before the
                        // worker reports anything.
                        updateProgressView(0f, 0L)

                        val workRequest: OneTimeWorkRequest =
                            OneTimeWorkRequest.Builder(
                                LevelWorkerManager::class.java
                            )
                                .addTag("DOWNLOAD_TAG").build()

                        // With REPLACE, any unfinished work under the same unique name is
                        // cancelled and replaced. That name is the one observed above.
                        workManager.beginUniqueWork(
                            "Download Pack",
                            ExistingWorkPolicy.REPLACE,
                            Collections.singletonList(workRequest)
                        ).enqueue()
                    }
                }
            }
            // Shows the start button with the pack size and hides the progress layout.
            StatusUpdate.NEED_DOWNLOAD -> {
                view?.findViewById<FrameLayout>(R.id.download_levels_layout)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.button_layout)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.download_progress_layout)?.visibility = View.GONE

                gameSession.curPack?.let {
                    val format = getString(R.string.download_level_text_size)
                    val text = String.format(format, packSizeText())

                    view!!.findViewById<AppCompatTextView>(R.id.text_size_download).text = text
                }

                // Packs finished loading after a tap, so the download continues without a second
                // tap. The network is checked again because loading took time.
                if (pendingStart && NetworkHandler.isNetworkAvailable(activity)) {
                    pendingStart = false
                    gameSession.status = StatusUpdate.IN_PROCESS
                    updateUi()
                }
            }
            else -> {
                // The packs loaded but the status is neither IN_PROCESS nor NEED_DOWNLOAD, so there is
                // nothing to download.
                if (pendingStart) {
                    pendingStart = false
                    // The dialog appears only for a load the user triggered, not for status
                    // updates that arrive on their own.
                    showTypedDialog(DialogType.DIALOG_NO_LEVELS_TO_DOWNLOAD)
                }
                view?.findViewById<FrameLayout>(R.id.download_levels_layout)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.button_layout)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.download_progress_layout)?.visibility = View.GONE
            }
        }
    }

    /**
     * Called after a pack load completes; everything shown then follows from gameSession.status.
     */
    override fun onComplete() {
        timber.log.Timber.d("--- http update status: ${gameSession.status}")
        updateUi()
    }

    /**
     * Every load error, whatever its cause, is shown as the no-internet dialog.
     */
    override fun onError(e: Throwable) {
        dismissProgress()
        showTypedDialog(DialogType.DIALOG_NO_INTERNET)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Undoes the subscribe made in onViewCreated.
        GamePackManager.updateEvents
            .unsubscribe(this)
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val format = getString(R.string.download_level_text_size)
        val text = String.format(format, packSizeText())

        view.findViewById<AppCompatTextView>(R.id.text_size_download).text = text

        // The shared listener scales the button while pressed; the click handler below still runs.
        view.findViewById<ImageView>(R.id.button_start).setOnTouchListener(PressScaleTouchListener.getInstance())
        view.findViewById<ImageView>(R.id.button_start).setOnClickListener {
            timber.log.Timber.e("--- downprocc gameSession.status: ${gameSession.status}")

            // Without a network nothing is loaded or queued; only the dialog is shown.
            if (!NetworkHandler.isNetworkAvailable(activity)) {
                timber.log.Timber.e("--- no intenet connection")
                showTypedDialog(DialogType.DIALOG_NO_INTERNET)
            } else {
                // With status NONE, packs are loaded first. The spinner stays up until onComplete
                // or onError, and pendingStart lets updateUi continue the download.
                if (gameSession.status == StatusUpdate.NONE) {
                    pendingStart = true
                    showProgress()
                    GamePackManager.loadPacks()

                } else {
                    // Any other status is forced to IN_PROCESS, so updateUi goes straight to
                    // observing and enqueuing the work.
                    gameSession.status = StatusUpdate.IN_PROCESS
                    updateUi()
                }
            }
        }

        // Paired with the unsubscribe in onDetach, so each attached fragment stays registered
        // once.
        GamePackManager.updateEvents
            .subscribe(this)

        // Links scrolling of the list to the download layout. The listener is kept so
        // endDownloadProcess can call nudgeScroll.
        levelsScrollListener =
            ScrollMarginListener(recyclerView, view.findViewById<FrameLayout>(R.id.download_levels_layout))
        levelsScrollListener?.let {
            recyclerView.addOnScrollListener(it)
        }
    }

    /**
     * On success, tells the presenter. In both outcomes it nudges the list scroll.
     */
    private fun endDownloadProcess(isSuccess: Boolean) {
        timber.log.Timber.d("DownloadPackLevels endDownloadProcess isSuccess: $isSuccess")

        if (isSuccess) presenter.onDownloadEnded()
        levelsScrollListener?.nudgeScroll()
    }
}

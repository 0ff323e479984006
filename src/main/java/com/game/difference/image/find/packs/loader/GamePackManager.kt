/*
 * Singleton that holds the shared game session, the repository and the update-event hub used by
 * the pack loaders. On first access it cancels at most one running or queued work item tagged
 * DOWNLOAD_TAG, then starts a pack fetch. The fetch runs only when a network is connected.
 * PacksSuccessAction or PacksErrorAction handles the result, writes back into gameSession and
 * notifies updateEvents.
 */
package com.game.difference.image.find.packs.loader

import android.content.Context
import android.net.ConnectivityManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.game.difference.image.find.App
import com.game.difference.image.find.clean.add_levels.data.manager.UpdateEventManager
import com.game.difference.image.find.clean.add_levels.data.model.GameSession
import com.game.difference.image.find.packs.repository.GameRepository
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutionException

object GamePackManager {

    val gameSession = GameSession()
    val repository = GameRepository
    val updateEvents = UpdateEventManager()

    init {
        val workManager = WorkManager.getInstance(App.getAppContext())
        val statuses = workManager.getWorkInfosByTag("DOWNLOAD_TAG")

        try {
            // get() blocks the initializing thread until WorkManager returns the list; failures
            // are only printed, and loadPacks still runs afterwards.
            val workInfoList: List<WorkInfo> = statuses.get()

            // Cancel the first download work that is still running or queued
            for (workInfo in workInfoList) {
                val state = workInfo.state
                if (state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED) {
                    workManager.cancelWorkById(workInfo.id)
                    break
                }
            }

            timber.log.Timber.d("DownloadPackLevels isWorkScheduled: false")

        } catch (e : ExecutionException) {
            e.printStackTrace()
        } catch (e : InterruptedException) {
            e.printStackTrace()
        }

        loadPacks()
    }


    fun loadPacks() {
        timber.log.Timber.d("--- http getRequest")
        val context: Context = App.getAppContext()
        var connected = false
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            connected = activeNetwork != null && activeNetwork.isConnected

        } catch (e : Exception) {
            e.printStackTrace()
        }

        // With no connection, or if the connectivity check throws, nothing is fetched and no
        // observer is notified.
        if (connected) {
            repository.fetchPacks().subscribeOn(Schedulers.io())
                    .subscribe(PacksSuccessAction, PacksErrorAction)
        }
    }
}

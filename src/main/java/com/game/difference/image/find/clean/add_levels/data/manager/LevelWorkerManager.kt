/*
 * Background WorkManager job that downloads the current pack's levels. doWork reads the pack's
 * stored server levels in levelId order and marks the pack as downloading; when none are stored it
 * subscribes to a network fetch whose consumer saves the list and calls processLevels later.
 * downloadPackLevels then builds each unloaded level, writes its two pictures into app files,
 * saves it and marks the server entry loaded, reporting progress after every picture. When the
 * loop ends without error the pack is flagged downloaded and the pack list reloaded; any exception
 * instead sets failed, which doWork turns into a failure result.
 */
package com.game.difference.image.find.clean.add_levels.data.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.game.difference.image.find.App
import com.game.difference.image.find.clean.add_levels.data.model.LevelServerModel
import com.game.difference.image.find.clean.add_levels.data.model.StatusUpdate
import com.game.difference.image.find.images.LevelImageResolver
import com.game.difference.image.find.packs.loader.GamePackManager
import com.game.difference.image.find.packs.repository.GameRepository
import com.game.difference.image.find.packs.repository.local.PackPreferences
import com.game.difference.image.find.interactor.analytics.AnalyticsInteractorImpl
import com.game.difference.image.find.model.Level
import com.game.difference.image.find.model.PointDifference
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.util.Collections

class LevelWorkerManager(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    /**
     * Internal so LevelsLoadConsumer can save and reread server levels through the same
     * repository.
     */
    internal val repository = GameRepository

    /**
     * Number given to the last level built; seeded from the stored level count in
     * downloadPackLevels.
     */
    private var levelPosition = 0
    /**
     * Running sum of sizeImage values, sent as the Size progress field.
     */
    private var progress: Long = 0

    /**
     * Holds the fetch subscription made in doWork; onStopped disposes it.
     */
    private val composite = io.reactivex.disposables.CompositeDisposable()
    private val fileStore = LevelImageResolver()


    /**
     * Any failure, including an undecodable image where decodeStream returns null, is printed and
     * passed on, so the caller saves no level without its pictures.
     */
    private fun downloadImage(url: String, file: File) {
        try {
            // 指定圖片下載地址
            val picUrl = URL(url)
            val inputStream: InputStream = picUrl.openStream()
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            val outputStream = ByteArrayOutputStream()
            // PNG is lossless, so the quality argument 0 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream)
            val byteArray: ByteArray = outputStream.toByteArray()

            // 圖片儲存到指定地址
            val fileOutputStream = FileOutputStream(file)
            fileOutputStream.use {
                fileOutputStream.write(byteArray)
                fileOutputStream.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    private fun buildLevel(
        model: LevelServerModel,
        levelPosition: Int
    ): Level {
        val level = Level()
        level.levelNumber = levelPosition
        level.isComplete = false
        level.isFromServer = true
        level.isLevelVisible = true
        level.isOpen = false
        // Five slots filled in server order; fewer points leave trailing nulls, and more than five
        // throw, which downloadPackLevels catches and records as failed.
        val points = arrayOfNulls<PointDifference>(5)
        var index = 0
        for (point in model.points) {
            points[index] = PointDifference(point.x, point.y, false)
            index++
        }
        level.points = points

        // Both pictures go to app-private files named by level number, the second with a trailing
        // underscore, e.g. level_12.jpg and level_12_.jpg.
        val outFile1 = File(App.getAppContext().filesDir, "level_${level.levelNumber}.jpg")
        val outFile2 = File(App.getAppContext().filesDir, "level_${level.levelNumber}_.jpg")

        downloadImage(model.image1, outFile1)
        // This is the level's first progress step; the second is reported by downloadPackLevels
        // after this returns.
        reportProgress(model.sizeImage1)

        downloadImage(model.image2, outFile2)
        timber.log.Timber.d("--- url levels image1: ${model.image1}")
        timber.log.Timber.d("--- url levels image2: ${model.image2}")

        return level
    }

    private fun reportProgress(size: Long) {
        // Example: with 3 levels totalSteps is 6, so the first call gives 1/6*100 ≈ 16.7 and the
        // sixth gives 100. Each level adds exactly two steps, loaded or not.
        val curProgress = (++completedSteps).toFloat() / totalSteps * 100
        progress += size
        timber.log.Timber.e("--- endwork curProgress: $curProgress")
        val data = Data.Builder()
            .putFloat("Progress", curProgress)
            .putLong("Size", progress)
            .build()

        // Non-blocking; observers of the work's progress read the Progress and Size keys.
        setProgressAsync(data)
    }

    /**
     * Two per level, set in downloadPackLevels; an empty list leaves it 0, but then reportProgress
     * is never called.
     */
    private var totalSteps: Int = 0

    private var completedSteps: Int = 0

    /**
     * Set by downloadPackLevels on any exception and read by doWork to choose its result.
     */
    private var failed: Boolean = false

    override fun onStopped() {
        // Cancels a pending level fetch so its consumer does not run after the work is stopped.
        composite.dispose()
        timber.log.Timber.d("DownloadPackLevels !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!  onStopped")
    }

    private fun downloadPackLevels(levels: List<LevelServerModel>) {
        timber.log.Timber.d("--- DownloadPackLevels setProgress progress: $totalSteps   levels size: ${levels.size}")
        totalSteps = levels.size * 2

        // New levels are numbered after those already stored: with 40 stored, the first unloaded
        // level becomes 41. Already-loaded levels take no number.
        levelPosition = repository.getLevelCount(); progress = 0; completedSteps = 0

        try {
            levels.forEach { serverLevel ->
                if (!serverLevel.isLoaded) {
                    val level = buildLevel(serverLevel, ++levelPosition)
                    timber.log.Timber.e("DownloadPackLevels fromIterable model: ${serverLevel.levelId} --- pack: ${GamePackManager.gameSession.curPack?.name} ::: work id: ${id}")
                    // The flag is set before saving so updateServerLevel stores it, and a later
                    // run skips this level instead of downloading it again.
                    serverLevel.isLoaded = true
                    repository.saveLevel(level)
                    repository.updateServerLevel(level = serverLevel)
                } else {
                    // Already-loaded levels still report both steps so the percentage reaches 100.
                    reportProgress(serverLevel.sizeImage1)
                }
                reportProgress(serverLevel.sizeImage2)
            }

            val session = GamePackManager.gameSession
            // Reached only when every level succeeded; an exception skips the pack update, leaving
            // it marked in process, while levels saved before the failure stay saved.
            session.status = StatusUpdate.NONE

            session.curPack?.let { pack ->
                pack.isDownloaded = true
                pack.isDownloadInProcess = false
                repository.updatePack(pack)
                AnalyticsInteractorImpl.getInstance().logDownloadPackEvent(pack.name)
            }
            GamePackManager.loadPacks()
        } catch (e: Exception) {
            timber.log.Timber.d("Exception : $e")
            failed = true
        }
    }


    internal fun processLevels(levels: List<LevelServerModel>) {
        // Entry point for LevelsLoadConsumer after it saves fetched levels.
        downloadPackLevels(levels = levels)
    }

    /**
     * Returns failure when there is no current pack or a level of it could not be downloaded or
     * saved; every other path returns success.
     */
    override fun doWork(): Result =
        GamePackManager.gameSession.curPack?.let { pack ->
            repository.getServerLevels(packId = pack.packId).apply {
                // Only lists of two or more are sorted; new level numbers follow this order.
                if (this.size > 1) Collections.sort(this, LevelIdSorter())
            }.apply {
                pack.isDownloadInProcess = true
                GamePackManager.gameSession.status = StatusUpdate.IN_PROCESS
                repository.updatePack(pack = pack)
                PackPreferences.saveLastPosition(pack.priority)

                // No stored server levels, so they are fetched. doWork does not wait for the
                // fetch, so its result here depends only on failed as it stands on return.
                if (isEmpty()) {
                    val packId = pack.packId

                    timber.log.Timber.d("DownloadPackLevels downloadPackLevels packId: $packId")

                    // Create a single
                    val single = repository.fetchLevels(packId)
                    val onSuccess = LevelsLoadConsumer(this@LevelWorkerManager, packId)
                    val onError = LoadErrorConsumer
                    // The subscription is kept in composite so onStopped can act on it.
                    composite.add(single.subscribe(onSuccess, onError))
                } else {
                    // Synchronous path: levels are downloaded on the worker thread before the
                    // result is chosen.
                    downloadPackLevels(levels = this)
                }
            }
            if (failed) Result.failure() else Result.success()
        } ?: Result.failure()

    /**
     * Orders by ascending levelId.
     */
    class LevelIdSorter : Comparator<LevelServerModel> {
        override fun compare(o1: LevelServerModel, o2: LevelServerModel): Int =
            o1.levelId.compareTo(o2.levelId)
    }
}

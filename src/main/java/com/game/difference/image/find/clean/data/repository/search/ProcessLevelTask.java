/*
 * Runs DifferenceDetector on one level's picture pair off the main thread. doInBackground stores
 * the regions it finds, and onPostExecute then shows them on the main thread together with the two
 * asset paths.
 */
package com.game.difference.image.find.clean.data.repository.search;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.game.difference.image.find.model.PointDifference;

class ProcessLevelTask extends AsyncTask<Void, Void, Void> {
    private PointDifference[] regions;
    private DifferenceDetector detector;
    final Bitmap image;
    final Bitmap image2;
    final int level;
    final String path;
    final String path2;
    final FillDBActivity activity;

    ProcessLevelTask(FillDBActivity fillDBActivity, Bitmap image, Bitmap image2, int level, String path, String path2) {
        // This array of five empty slots is replaced by whatever getDifferences returns once
        // detection has run.
        regions = new PointDifference[5];
        detector = new DifferenceDetector();
        activity = fillDBActivity;
        this.image = image;
        this.image2 = image2;
        this.level = level;
        this.path = path;
        this.path2 = path2;
    }

    protected Void doInBackground(Void[] args) {
        detector.detectDifferences(image, image2);
        regions = detector.getDifferences();
        // Saved as a Level while this task's level is at most 50, otherwise passed to
        // recordLogger.
        if (level <= 50) {
            // Level 50 is stored here, while level 51 goes to the record logger instead.
            FillDBActivity.saveResult(this.activity, regions, level);
        } else {
            activity.recordLogger.logRecord(regions, level);
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        FillDBActivity.showResultText(this.activity, path, path2, regions);
    }
}

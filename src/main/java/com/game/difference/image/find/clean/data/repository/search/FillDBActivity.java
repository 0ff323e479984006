/*
 * Walks the numbered picture pairs in the assets and runs difference detection on each pair in a
 * ProcessLevelTask. For each level i it opens pictures/level_i.jpg and pictures/level_i_.jpg,
 * decodes both and starts a task. Each task calls back into the two static helpers: saveResult
 * stores the regions as a Level, and showResultText adds a row to the on-screen list.
 */
package com.game.difference.image.find.clean.data.repository.search;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.game.difference.image.find.clean.data.repository.search.finder.RecordLogger;
import com.game.difference.image.find.level.LevelInteractor;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;

import find.image.difference.game.com.ver.two.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FillDBActivity extends AppCompatActivity {

    private LinearLayout linearLayout;
    private ScrollView scrollLayout;
    private LevelInteractor levelInteractor;
    private StringBuilder pathBuilder;
    private StringBuilder secondPathBuilder;
    int currentLevel;
    private List<Level> results;
    RecordLogger recordLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fill_db);

        scrollLayout = findViewById(R.id.scroll_layout);
        linearLayout = findViewById(R.id.linear_layout);

        pathBuilder = new StringBuilder();
        secondPathBuilder = new StringBuilder();
        levelInteractor = LevelInteractor.getInstance(this);
        currentLevel = -1;
        results = new ArrayList<>();
        recordLogger = new RecordLogger(this, results);

        AssetManager assets = this.getAssets();

        // The loop has no end condition and stops only on the IOException from opening a missing
        // asset; if level_12 loads but level_13.jpg or level_13_.jpg is absent, the loop ends
        // there.
        for (int i = 1; ; i++) {
            currentLevel = i;
            pathBuilder.append("pictures/level_").append(currentLevel).append(".jpg");
            secondPathBuilder.append("pictures/level_").append(currentLevel).append("_.jpg");
            // Both pictures are closed once decoded, and the first also when the second is missing.
            try (InputStream image = assets.open(pathBuilder.toString());
                 InputStream image2 = assets.open(secondPathBuilder.toString())) {
                // Decoding happens here on the main thread; only the comparison runs in the task.
                Bitmap bitmap = BitmapFactory.decodeStream(image);
                Bitmap bitmap2 = BitmapFactory.decodeStream(image2);
                ProcessLevelTask task = new ProcessLevelTask(this, bitmap, bitmap2, currentLevel,
                        pathBuilder.toString(),
                        secondPathBuilder.toString());
                task.execute();
            } catch (IOException e) {
                break;
            }
            // Both builders must be cleared because each pass appends; without this the second
            // pass would open "pictures/level_1.jpgpictures/level_2.jpg".
            pathBuilder.setLength(0);
            secondPathBuilder.setLength(0);
        }
    }

    /**
     * Builds a new Level in which levels 1 to 5 start open and higher ones start locked (level 6
     * gets setOpen(false)), and no level starts complete; it is called from the task's background
     * thread.
     */
    static void saveResult(FillDBActivity fillDBActivity, PointDifference[] pointDifferences, int levelNumber) {
        Level level = new Level();
        if (levelNumber > 5) {
            level.setOpen(false);
        } else {
            level.setOpen(true);
        }
        level.setComplete(false);
        level.setLevelNumber(levelNumber);
        level.setPoints(pointDifferences);
        fillDBActivity.levelInteractor.saveLevel(level);
    }

    /**
     * Puts both asset paths in the top text and each region's toString on its own line below, then
     * appends the row; it touches views, so it is called from onPostExecute on the main thread.
     */
    static void showResultText(FillDBActivity fillDBActivity, String path, String path2, PointDifference[] regions) {
        View child = fillDBActivity.getLayoutInflater().inflate(R.layout.temp_text_layout, null);
        TextView textTop = child.findViewById(R.id.text_top);
        textTop.setText(path + "  |  " + path2);
        TextView textBottom = child.findViewById(R.id.text_bottom);

        for (PointDifference region : regions) {
            textBottom.setText((String) textBottom.getText() + "\n" + region.toString());
        }
        fillDBActivity.linearLayout.addView(child);
    }
}

/*
 * Persists the current tutorial step as an int in a private SharedPreferences file, which reads
 * back as 0 when it was never written.
 */
package com.game.difference.image.find.tutorial.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.difference.image.find.App;

public class TutorialRepositoryImpl implements TutorialRepository{
    private SharedPreferences prefs = App.getAppContext().getSharedPreferences("tutorial_shared_pref", Context.MODE_PRIVATE);

    public int getCurStepTutorial() {
        return prefs.getInt("current_step_tutorial", 0);
    }

    public void setCurStepTutorial(int step) {
        // apply() writes to disk in the background, but getInt sees the new value at once.
        prefs.edit().putInt("current_step_tutorial", step).apply();
    }
}

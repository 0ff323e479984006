/*
 * Shows a touch-blocking population screen with a progress bar, then hands control to
 * StartTutorialCallback, which picks the next screen when population finishes. If the tutorial is
 * already complete at launch, no population runs and the start screen opens at once. Otherwise the
 * helper gets the container, the progress bar and the callback, and the callback can later add
 * StartTutorialFragment over this activity.
 */
package com.game.difference.image.find.clean.tutorial.presentation.start;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.game.difference.image.find.clean.presentation.start.StartActivity;
import com.game.difference.image.find.levels.populate.PopulateHelper;
import com.game.difference.image.find.tutorial.domain.TutorialInteractor;

import find.image.difference.game.com.ver.two.R;

public class StartTutorialActivity extends AppCompatActivity {

    RelativeLayout container;
    RoundCornerProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_tutorial);
        // When the tutorial is already complete, no population runs, container and progressBar
        // stay null, and this activity gives way to the start screen.
        if (TutorialInteractor.create().isTutorialComplete()) {
            Log.e("TAG_StartTutAct", "onCreate: if (TutorialInteractorImpl.getInstance().isTutorialCompleted())");
            startActivity(StartActivity.createIntent(StartTutorialActivity.this));
            // Finishing removes this screen from the back stack, so Back from the start screen
            // does not return to it.
            finish();
        } else {
            container = findViewById(R.id.db_populate);
            progressBar = container.findViewById(R.id.progressBar);
            // Swallow all touches while the levels are being populated
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // The helper is not kept in a field; the callback holds the activity and drives the
            // next step.
            new PopulateHelper(container, progressBar, new StartTutorialCallback(StartTutorialActivity.this));
        }
    }

    /**
     * Static and package-visible so the callback can call it with the activity it holds.
     */
    static void showTutorialFragment(StartTutorialActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = new StartTutorialFragment();
        // The fragment is added over whatever fragment_container already shows rather than
        // replacing it.
        transaction.add(R.id.fragment_container, fragment);
        // Allowing state loss lets the commit go through even if the callback fires after the
        // activity has saved its state; in that case the fragment may be missing after a restore.
        transaction.commitAllowingStateLoss();
    }
}

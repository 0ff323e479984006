/*
 * Hosts the start screen. It applies the app theme, inflates the layout, adds a StartFragment to
 * the fragment container and passes the overlay and its progress bar to PopulateHelper. The
 * overlay consumes every touch, so the buttons under it cannot be pressed while it is shown.
 */
package com.game.difference.image.find.clean.presentation.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.game.difference.image.find.levels.populate.PopulateHelper;
import com.game.difference.image.find.bank.BankActivity;

import find.image.difference.game.com.ver.two.R;

public class StartActivity extends BankActivity {

    RelativeLayout container;
    RoundCornerProgressBar progressBar;

    public static Intent createIntent(Context context) {
        return new Intent(context, StartActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that views inflated
        // afterwards pick up its attributes.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        container = findViewById(R.id.db_populate);
        progressBar = container.findViewById(R.id.progressBar);
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume touches so they do not reach the views below
                return true;
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        StartFragment startFragment = new StartFragment();
        fragmentTransaction.add(R.id.fragment_container, startFragment);
        fragmentTransaction.commit();

        // The helper reference is not kept, so whatever it does with the overlay and progress bar
        // has to start from its constructor.
        new PopulateHelper(container, progressBar);

    }
}

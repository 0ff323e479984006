/*
 * Hosts one GameFragment for the level number carried by an Intent. createIntent stores the level
 * number and position as extras. onCreate reads the level number and hands it to a new
 * GameFragment as its argument before adding the fragment to the back stack. Back presses pop the
 * fragment back stack while it holds more than one entry and otherwise close the activity.
 */
package com.game.difference.image.find.clean.presentation.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.game.difference.image.find.bank.BankActivity;

import find.image.difference.game.com.ver.two.R;

public class GameActivity extends  BankActivity {
    public static Intent createIntent(Context context, int levelNumber, int levelPosition) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("com.game.difference.image.find.tutorial.activity.level_number", levelNumber);
        intent.putExtra("com.game.difference.image.find.tutorial.activity.level_position", levelPosition);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The game fragment is itself on the back stack, so a single entry means only it is
        // showing; back then finishes the activity instead of popping to an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate and setContentView, so the inflated views use
        // it.
        setTheme(R.style.AppTheme);
        super.onCreate(bundle);
        setContentView(R.layout.activity_game);

        // Defaults to 1 when the extra is missing, and is passed on under the key level_number
        // that GameFragment reads.
        int levelNumber = getIntent().getIntExtra("com.game.difference.image.find.tutorial.activity.level_number", 1);
        getIntent().getIntExtra("com.game.difference.image.find.tutorial.activity.level_position", 0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        GameFragment gameFragment = new GameFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("level_number", levelNumber );
        gameFragment.setArguments(arguments);
        transaction.addToBackStack(GameFragment.class.getSimpleName());
        transaction.add(R.id.fragment_container, gameFragment);
        transaction.commit();
    }
}

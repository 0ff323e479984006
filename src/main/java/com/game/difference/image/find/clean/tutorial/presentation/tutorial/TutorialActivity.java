/*
 * Hosts the tutorial game screen inside a single fragment container. The level number comes from
 * the "current level" extra, which createLevelIntent sets. createDefaultIntent leaves it out, so
 * the level reads as 0. The level is passed to a new TutorialFragment as its "level_number"
 * argument.
 */
package com.game.difference.image.find.clean.tutorial.presentation.tutorial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.game.difference.image.find.bank.BankActivity;

import find.image.difference.game.com.ver.two.R;

public class TutorialActivity extends BankActivity {

    public static Intent createLevelIntent(Context context, int level) {
        final Intent intent = new Intent(context, TutorialActivity.class);
        intent.putExtra("current level", level);
        return intent;
    }

    public static Intent createDefaultIntent(Context context) {
        return new Intent(context, TutorialActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // A missing extra gives 0, the same as an explicit level 0.
        int level = getIntent().getIntExtra("current level", 0);
        FragmentManager fm = getSupportFragmentManager();
        Log.e("TAG", "TutorialActivity -> runFragment: level = "  + level);
        Fragment fragment = new TutorialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("level_number", level);
        fragment.setArguments(bundle);
        FragmentTransaction tr = fm.beginTransaction();
        // Replace is used and the fragment is tagged with its class name. When the activity is
        // recreated, this runs again and swaps any restored fragment for a new one.
        tr.replace(R.id.fragment_container, fragment,
                TutorialFragment.class.getSimpleName());
        tr.commit();
    }
}

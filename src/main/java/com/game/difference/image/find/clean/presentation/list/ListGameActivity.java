/*
 * Hosts the level list: onCreate applies the app theme before super, shows the activity layout and
 * adds one GameListFragment on the back stack. Back presses pop fragments while more than one
 * entry is stacked and otherwise finish the activity, so the initial list fragment is never
 * popped, which would leave an empty container.
 */
package com.game.difference.image.find.clean.presentation.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.game.difference.image.find.download.ui.DownloadLevelsFragment;
import com.game.difference.image.find.bank.BankActivity;

import find.image.difference.game.com.ver.two.R;

public class ListGameActivity extends BankActivity {

    public static Intent createIntent(Context context, String mode) {
        Intent intent = new Intent(context, ListGameActivity.class);
        intent.putExtra("mode", mode);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards_game);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment screen = new GameListFragment();
        // The fragment is tagged and stacked under DownloadLevelsFragment's simple name even
        // though it is a GameListFragment, so a lookup by that tag returns the list fragment.
        transaction.addToBackStack(DownloadLevelsFragment.class.getSimpleName());
        transaction.add(R.id.fragment_container, screen, DownloadLevelsFragment.class.getSimpleName());
        transaction.commit();
    }
}

/*
 * Hosts the tutorial level list. onCreate adds a ListGameTutorialFragment to the fragment
 * container and keeps a weak reference to it as the Back handler. Back first pops any fragment
 * back-stack entry; when the stack is empty, it calls the fragment's handleBackPress, which asks
 * the presenter to go back.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.game.difference.image.find.bank.BankActivity;

import find.image.difference.game.com.ver.two.R;

import java.lang.ref.WeakReference;

public class ListGameTutorialActivity extends BankActivity {

    /**
     * Held weakly, so this reference does not keep the fragment alive.
     */
    private WeakReference<BackPressHandler> backPressHandler;

    public static Intent createIntent(final Context context, final String mode) {
        final Intent intent = new Intent(context, ListGameTutorialActivity.class);
        // The mode string travels under the "mode" extra; nothing in this class reads it.
        intent.putExtra("mode", mode);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // An open bank is on the back stack: Back closes it first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            backPressHandler.get().handleBackPress();
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_game_tutorial);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final ListGameTutorialFragment fragment = new ListGameTutorialFragment();
        backPressHandler = new WeakReference<>(fragment);
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }
}

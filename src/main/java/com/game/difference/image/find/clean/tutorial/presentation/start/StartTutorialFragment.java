/*
 * Tutorial start screen with a pulsing tap-to-play label, where a tap anywhere on the tutorial
 * container asks the presenter to continue. The fragment creates its presenter in onCreate and
 * forwards pause, resume and destroy to it. Because the presenter interface declares nothing,
 * every call goes through a cast to StartTutorialPresenterImpl. Order matters: the presenter sees
 * pause before the superclass and resume after it, and it is detached before the superclass
 * destroy.
 */
package com.game.difference.image.find.clean.tutorial.presentation.start;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import find.image.difference.game.com.ver.two.R;

public class StartTutorialFragment extends Fragment implements
        View.OnClickListener, DialogInterface.OnDismissListener, StartTutorialView {

    private RelativeLayout tutorialContainer;

    private StartTutorialPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, so the presenter already exists when the first
        // tap arrives.
        presenter = new StartTutorialPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_start_game_tutorial, container, false);
        // Logs the stored completion flag from the private "game_shar_pref" preferences, which
        // reads false when the key has never been written.
        Log.e("TAG", "onCreateView: " + getActivity().getSharedPreferences
                            ("game_shar_pref", Context.MODE_PRIVATE)
                            .getBoolean("tutorial_completed", false));
        tutorialContainer = (RelativeLayout) v.findViewById(R.id.container_tutorial);
        TextView titleTapToPlay = (TextView) v.findViewById(R.id.title_tap_to_play);
        // The whole tutorial container is the tap target, so a tap anywhere on it continues.
        tutorialContainer.setOnClickListener(this);
        Log.e("TAG", "turnTutorialMode: ");
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_for_textview_tap_to_play);
        titleTapToPlay.startAnimation(animation);
        return v;
    }


    /**
     * The presenter pauses music here unless a screen change it started has set
     * GameConstants.isUserMovingInGame, so music keeps playing across that change.
     */
    @Override
    public void onPause() {
        ((StartTutorialPresenterImpl) presenter).onPauseView();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((StartTutorialPresenterImpl) presenter).onResumeView();
    }

    @Override
    public void onDestroy() {
        ((StartTutorialPresenterImpl) presenter).detachView();
        // After this the presenter no longer holds the fragment, so it must not be asked to
        // navigate again.
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // button_start opens the game list, and container_tutorial continues the tutorial
            // flow.
            case R.id.button_start:
                ((StartTutorialPresenterImpl)presenter).openGameList();
                break;
            case R.id.container_tutorial:
                ((StartTutorialPresenterImpl)presenter).continueGame();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closes the dialog that reported its dismissal; a null dialog is ignored.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}

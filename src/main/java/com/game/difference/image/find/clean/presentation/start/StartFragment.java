/*
 * Builds the start menu with Play, More Games and Settings buttons and forwards clicks and
 * lifecycle events to a StartPresenterImpl created in onCreate. onCreateView finds the views,
 * wires the click and press-scale listeners, sizes the labels from their icons and starts
 * background music through the presenter. onPause and onResume let the presenter decide about
 * music, and onDestroy detaches the fragment from it. updateLocalizedViews reloads the logo and
 * labels for the current language and sizes them again.
 */
package com.game.difference.image.find.clean.presentation.start;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.game.difference.image.find.clean.util.view.PressScaleTouchListener;
import com.game.difference.image.find.core.data.repository.locale.LocaleHelper;
import com.game.difference.image.find.ui.BaseDialogFragment;

import find.image.difference.game.com.ver.two.R;

public class StartFragment extends BaseDialogFragment implements View.OnClickListener,
        DialogInterface.OnDismissListener,
        StartView {

    /**
     * Declared as StartPresenter, which has no methods, so every call casts it to
     * StartPresenterImpl.
     */
    private StartPresenter presenter;
    private TextView startButtonText, moreGamesText, settingsText;
    private ImageView logoImage, startButtonIcon, moreGamesIcon, settingsIcon;
    private RelativeLayout startButtonLayout, moreGameLayout, settingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter constructor calls getActivity(), so it is created once the fragment is
        // attached.
        presenter = new StartPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start, container, false);

        // Only logs the tutorial_completed flag from game_shar_pref; nothing here uses the value.
        Log.e("TAG", "onCreateView: " + getActivity().getSharedPreferences("game_shar_pref", Context.MODE_PRIVATE).getBoolean("tutorial_completed", false));

        RelativeLayout containerForContent = view.findViewById(R.id.container_for_content);
        containerForContent.setVisibility(View.VISIBLE);

        startButtonIcon = view.findViewById(R.id.button_start);
        startButtonText = view.findViewById(R.id.text_button_start);

        moreGamesIcon = view.findViewById(R.id.more_games);
        settingsIcon = view.findViewById(R.id.settings_image);

        moreGamesText = view.findViewById(R.id.text_more_games);
        settingsText = view.findViewById(R.id.settings_text);
        // Repeated at the end of adjustViewWidths, after the More Games label has been rescaled.
        settingsText.getLayoutParams().width = moreGamesText.getLayoutParams().width;

        logoImage = view.findViewById(R.id.image_logo);

        startButtonLayout = view.findViewById(R.id.button_start_layout);
        settingLayout = view.findViewById(R.id.setting_layout);
        moreGameLayout = view.findViewById(R.id.more_game_layout);

        startButtonLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        moreGameLayout.setOnClickListener(this);

        startButtonLayout.setOnTouchListener(PressScaleTouchListener.getInstance());
        settingLayout.setOnTouchListener(PressScaleTouchListener.getInstance());
        moreGameLayout.setOnTouchListener(PressScaleTouchListener.getInstance());

        adjustViewWidths();

        ((StartPresenterImpl) presenter).startBackgroundMusic();

        return view;
    }

    private void adjustViewWidths() {
        // Each label is narrower than its icon. A 200 px Play icon gives a 140 px label, and a 150
        // px More Games icon gives 120 px. The Settings label then copies that width so the two
        // side labels match.
        startButtonText.getLayoutParams().width = (int) (startButtonIcon.getLayoutParams().width * 0.7f);
        moreGamesText.getLayoutParams().width = (int) (moreGamesIcon.getLayoutParams().width * 0.8f);
        settingsText.getLayoutParams().width = moreGamesText.getLayoutParams().width;

        // Once laid out, cap the larger label's auto-size at the smaller label's text size
        moreGamesText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        float moreTextSize = moreGamesText.getTextSize();
                        float settingsTextSize = settingsText.getTextSize();
                        if (moreTextSize < settingsTextSize){
                            // Auto-size runs from 5 px up to the smaller label's pixel size, in 2
                            // px steps (unit 0 is pixels). For example, More Games at 36 px and
                            // Settings at 42 px caps Settings at 36 px.
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(settingsText, 5, (int) moreTextSize, 2, 0);
                        }else {
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(moreGamesText, 5, (int) settingsTextSize, 2, 0);
                        }
                        // Removing the listener limits the comparison to one pass per
                        // adjustViewWidths call. Otherwise every later layout would reconfigure
                        // auto-size.
                        moreGamesText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_start_layout:
                // Only the start button is gated by the inherited isClickAllowed check.
                if (!isClickAllowed()) return;
                ((StartPresenterImpl) presenter).onPlayClicked();
                break;
            case R.id.setting_layout:
                ((StartPresenterImpl) presenter).onSettingsClicked();
                break;
            case R.id.settings_image:
                ((StartPresenterImpl) presenter).onSettingsClicked();
                break;
            case R.id.more_game_layout:
                ((StartPresenterImpl) presenter).onMoreGamesClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        ((StartPresenterImpl) presenter).detachView();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // The presenter pauses music unless the shared isUserMovingInGame flag is set.
        super.onPause();
        ((StartPresenterImpl) presenter).onPauseView();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((StartPresenterImpl) presenter).onResumeView();
    }

    public void updateLocalizedViews() {
        Log.e("Tag", "*** Locale defaultLanguage onResume updateViews: ");
        // Text and drawables come from a context built for the stored language rather than from
        // the activity's own resources.
        String language = LocaleHelper.getCurrentLanguage(getActivity());
        Context context = LocaleHelper.createLocalizedContext(getActivity(), language);
        Resources resources = context.getResources();

        logoImage.setImageDrawable(resources.getDrawable(R.drawable.ic_logo));
        startButtonText.setText(resources.getString(R.string.start_game_button));
        moreGamesText.setText(resources.getString(R.string.button_more_games));
        settingsText.setText(resources.getString(R.string.setting_text));

        // Widths and auto-size caps are recomputed for the new texts, which adds another one-shot
        // layout listener.
        adjustViewWidths();
    }

}

/*
 * Shows the settings dialog, with sound and music switches and rows that open the language picker
 * or the store page. onCreate makes the presenter. onCreateView finds the views, routes their
 * clicks here, has the presenter set the switch icons, and then sizes the dialog from one width.
 * onClick maps each view id to a single presenter call, and the presenter writes icons back
 * through setSoundIcon and setMusicIcon. updateLabels reloads every text from a context built for
 * the stored language. It runs on each resume and is also called by LanguagePresenterImpl when the
 * language changes.
 */
package com.game.difference.image.find.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.AppUtils;
import androidx.fragment.app.Fragment;

import com.game.difference.image.find.core.data.repository.locale.LocaleHelper;

import find.image.difference.game.com.ver.two.R;

public class SettingsFragment
        extends Fragment
        implements View.OnClickListener,
        SettingsView {

    private RelativeLayout dialogBase;
    private RelativeLayout headerBase;
    private ImageView cancelButton;
    private TextView headerText;
    private TextView soundLabel;
    private TextView musicLabel;
    private TextView languageLabel;
    private TextView rateLabel;
    private RelativeLayout dialogContainer;
    private ImageView soundImage;
    private ImageView musicImage;

    private RelativeLayout languageLayout;
    private RelativeLayout rateLayout;

    private LinearLayout contentLayout;

    private ImageView languageNextButton;
    private ImageView rateNextButton;

    private SettingsPresenter presenter;
    /**
     * Set in onAttach; updateLabels reads the current language through it.
     */
    private Context context;


    public AppCompatActivity getHostActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter's constructor stores only this fragment, so it can be built before any
        // view exists.
        presenter = new SettingsPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_layout, container, false);

        dialogBase = view.findViewById(R.id.dialog_base);
        headerBase = view.findViewById(R.id.header_base);
        contentLayout = view.findViewById(R.id.content_setting_layout);
        dialogContainer = view.findViewById(R.id.dialog_container);

        // consume touches so they do not reach the views below the dialog
        dialogContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cancelButton = view.findViewById(R.id.button_cancel);
        languageNextButton = view.findViewById(R.id.button_language_next);
        rateNextButton = view.findViewById(R.id.button_rate_next);

        headerText = view.findViewById(R.id.header_text);

        soundLabel = view.findViewById(R.id.text_sound_settings);
        musicLabel = view.findViewById(R.id.text_music_settings);
        languageLabel = view.findViewById(R.id.text_language_settings);
        rateLabel = view.findViewById(R.id.text_rate_game);

        soundImage = view.findViewById(R.id.sound_image);
        musicImage = view.findViewById(R.id.music_image);

        languageLayout = view.findViewById(R.id.setting_language_layout);
        rateLayout = view.findViewById(R.id.setting_rate_layout);

        // Each row and its arrow button share this handler, so tapping either reaches the same
        // action in onClick.
        cancelButton.setOnClickListener(this);
        languageNextButton.setOnClickListener(this);
        rateNextButton.setOnClickListener(this);
        soundImage.setOnClickListener(this);
        musicImage.setOnClickListener(this);

        languageLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);

        ((SettingsPresenterImpl) presenter).refreshIcons();

        // The icon refresh just above must follow the findViewById calls because it sets drawables
        // on soundImage and musicImage.
        float dialogWidth = AppUtils.dialogWidth(getContext());

        // Sizing follows LanguageFragment. With 600 px the header is 300 by 80, its text padding
        // is 12 and the dialog's top margin is 40.
        dialogBase.getLayoutParams().width = (int) dialogWidth;
        headerBase.getLayoutParams().width = (int) (dialogWidth / 2);
        headerBase.getLayoutParams().height =
                (int) (headerBase.getLayoutParams().width / 3.75f);
        int headerTextPadding =
                (int) (headerBase.getLayoutParams().height * 0.15);
        headerText
                .setPadding(headerTextPadding, headerTextPadding, headerTextPadding, headerTextPadding);

        ((RelativeLayout.LayoutParams) dialogBase.getLayoutParams())
                .setMargins(0, headerBase.getLayoutParams().height / 2, 0, 0);

        // Content padding is a tenth of the width top and bottom, and half that at the sides; 600
        // px gives 60 and 30.
        int padding = (int) (dialogWidth / 10);

        contentLayout.setPadding(padding / 2, padding, padding / 2, padding);

        // For 600 px the button is 52 square. Its top margin of 40 - 26 = 14 centres it at half
        // the header height, matching dialogBase's top margin. Its right margin is -26.
        int cancelButtonSize = (int) (dialogWidth / 11.5f);
        cancelButton.getLayoutParams().width = cancelButtonSize;
        cancelButton.getLayoutParams().height = cancelButtonSize;
        ((RelativeLayout.LayoutParams) cancelButton.getLayoutParams())
                .setMargins(
                        0,
                        (headerBase.getLayoutParams().height / 2) - (cancelButtonSize / 2),
                        -cancelButtonSize / 2, 0);

        return view;
    }

    /**
     * Uses views found in onCreateView, so it must not run before that. Each call re-reads the
     * stored language, so calling it again after a change is enough to relabel.
     */
    public void updateLabels() {
        // The field set in onAttach supplies the language. From the next line on, the local
        // context shadows that field.
        String lang = LocaleHelper.getCurrentLanguage(context);
        // A context localized to the stored language yields the new strings without recreating the
        // activity.
        Context context =
                LocaleHelper.createLocalizedContext(getActivity(), lang);
        Resources resources = context.getResources();

        headerText.setText(resources.getString(R.string.setting_text));

        soundLabel.setText(resources.getString(R.string.setting_sound));

        musicLabel.setText(resources.getString(R.string.setting_music));

        languageLabel
                .setText(resources.getString(R.string.setting_language));
        rateLabel.setText(resources.getString(R.string.setting_rate_game));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Relabels on every resume, so texts match the stored language after returning from another
     * screen even if nothing called updateLabels.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLabels();
    }

    /**
     * Detaching before super leaves the presenter without a view, so no presenter call may follow.
     */
    @Override
    public void onDestroy() {
        ((SettingsPresenterImpl) presenter).detach();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each row and its next button share a case. Ids not listed reach default and do nothing.
        switch (v.getId()) {
            case R.id.button_cancel:
                ((SettingsPresenterImpl) presenter).closeSettings();
                break;
            case R.id.setting_language_layout:
            case R.id.button_language_next:
                ((SettingsPresenterImpl) presenter).openLanguages();
                break;
            case R.id.setting_rate_layout:
            case R.id.button_rate_next:
                ((SettingsPresenterImpl) presenter).rateApp();
                break;
            case R.id.sound_image:
                ((SettingsPresenterImpl) presenter).toggleSound();
                break;
            case R.id.music_image:
                ((SettingsPresenterImpl) presenter).toggleMusic();
                break;
            default:
                break;

        }
    }

    /**
     * Called by the presenter after a toggle and from refreshIcons. It needs soundImage, which is
     * set in onCreateView.
     */
    public void setSoundIcon(Drawable icon) {
        soundImage.setImageDrawable(icon);
    }

    public void setMusicIcon(Drawable icon) {
        musicImage.setImageDrawable(icon);
    }
}

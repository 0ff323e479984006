/*
 * Builds the language list and applies a chosen locale. loadLanguages reads codes from
 * R.array.locales and marks the one matching the current language. It looks up each code's display
 * name as a string resource of the same name, then hands the list to
 * LanguageFragment.showLanguages with itself as listener. changeLanguage saves the new locale and
 * tells any StartFragment or SettingsFragment in the host's fragment manager to relabel. It then
 * pops the back stack to close the picker. Every call except detach casts the view to
 * LanguageFragment.
 */
package com.game.difference.image.find.language;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.game.difference.image.find.clean.presentation.start.StartFragment;
import com.game.difference.image.find.GameConstants.SoundEffect;
import com.game.difference.image.find.model.LanguageModel;
import com.game.difference.image.find.core.data.repository.locale.LocaleHelper;
import com.game.difference.image.find.prefs.AppSettingsImpl;
import com.game.difference.image.find.sound.SoundInteractor;
import com.game.difference.image.find.sound.SoundInteractorImpl;
import com.game.difference.image.find.settings.SettingsFragment;

import find.image.difference.game.com.ver.two.R;

import java.util.ArrayList;
import java.util.List;

public class LanguagePresenterImpl
        implements LanguagePresenter,
        LanguageSelectListener {

    private LanguageView view;
    private AppSettingsImpl localePreferences;
    private Context context;

    private SoundInteractor soundInteractor;
    /**
     * Set by loadLanguages and compared in changeLanguage. It stays null until loadLanguages has
     * run.
     */
    private String currentLocale;

    LanguagePresenterImpl(LanguageView view) {
        this.view = view;
        localePreferences = (AppSettingsImpl) AppSettingsImpl.getInstance();
        // Read in the constructor, so the fragment must already be attached. LanguageFragment
        // creates this presenter in onCreate.
        context = ((LanguageFragment) this.view).getHostActivity();
        soundInteractor = SoundInteractorImpl.getInstance();
    }


    public void loadLanguages() {
        currentLocale = LocaleHelper.getCurrentLanguage(context);

        String[] languageArray =
                ((LanguageFragment) view).getHostActivity()
                        .getResources().getStringArray(R.array.locales);
        ArrayList<LanguageModel> languageList = new ArrayList<>();

        for (String text : languageArray) {
            Log.e("Tag", "*** Locale : " + text);
            // This is an exact string match, so array entries must use the same form of code that
            // LocaleHelper returns, or no row is marked.
            boolean isSelected = text.equals(currentLocale);
            // Each code must also name a string resource. If none exists, getIdentifier returns 0
            // and getString throws Resources.NotFoundException.
            int resId = context.getResources()
                    .getIdentifier(text, "string",
                            context.getPackageName());
            String languageName = ((LanguageFragment) view).getHostActivity()
                    .getResources()
                    .getString(resId);

            LanguageModel model =
                    new LanguageModel(languageName, text, isSelected);
            Log.e("Tag", "*** Locale obj: " + model.toString());

            languageList.add(model);
        }
        ((LanguageFragment) view).showLanguages(languageList, this);
    }

    public void changeLanguage(final String newLocale) {
        // The click plays even when the tap picks the language already in use.
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);

        // Picking the current language returns early, leaving the setting unchanged and the picker
        // open.
        if (currentLocale.equals(newLocale)) {
            return;
        }

        localePreferences.setLocale(newLocale);

        List<Fragment> list =
                ((LanguageFragment) view).getHostActivity()
                        .getSupportFragmentManager().getFragments();

        // Only fragments in the activity's own manager are visited, not nested child fragments.
        // StartFragment and SettingsFragment refresh their texts in place, since nothing here
        // recreates the activity.
        for (Fragment fragment : list) {
            if (fragment instanceof StartFragment) {
                ((StartFragment) fragment).updateLocalizedViews();
            }
            if (fragment instanceof SettingsFragment) {
                ((SettingsFragment) fragment).updateLabels();
            }
            Log.e("Tag",
                    "*** Locale defaultLanguage presenter list fragments: "
                            + fragment.toString());
        }

        ((LanguageFragment) view).getHostActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Pops the top back-stack entry, which is this picker when SettingsPresenterImpl.openLanguages
     * added it.
     */
    public void closeDialog() {
        ((LanguageFragment) view).getHostActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Clears both references so the presenter no longer holds the fragment or its activity.
     * LanguageFragment calls this from onDestroy.
     */
    public void detach() {
        if (view != null) {
            view = null;
        }
        if (null != context) {
            context = null;
        }
    }
}

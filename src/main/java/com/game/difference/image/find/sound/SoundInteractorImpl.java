/*
 * Gates a BackgroundSoundManager on the sound and music settings of AppSettingsImpl, behind one
 * lazily created instance. Every play, pause and resume call checks the matching setting first and
 * does nothing while it is off. The toggles flip the stored setting; the music toggle also pauses
 * or starts playback, so what is heard follows the new value.
 */
package com.game.difference.image.find.sound;

import android.content.Context;
import android.media.AudioManager;

import com.game.difference.image.find.App;
import com.game.difference.image.find.GameConstants;
import com.game.difference.image.find.prefs.AppSettingsImpl;

/**
 * Plays effects while the sound setting is on and the music while the music setting is on.
 */
public class SoundInteractorImpl implements SoundInteractor {

    private static SoundInteractor instance;
    private final AppSettingsImpl settings;
    private final BackgroundSoundManager soundManager;

    private SoundInteractorImpl() {
        // Built from App.getAppContext(), so the first getInstance call has to come after that
        // context is set.
        Context context = App.getAppContext();
        settings = (AppSettingsImpl) AppSettingsImpl.getInstance();
        soundManager = new BackgroundSoundManager(
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE), context);
    }

    public static SoundInteractor getInstance() {
        if (instance == null) {
            instance = new SoundInteractorImpl();
        }
        return instance;
    }

    @Override
    public void playSound(GameConstants.SoundEffect sound) {
        if (isSoundEnabled()) {
            soundManager.playSound(sound);
        }
    }

    @Override
    public void playBackgroundMusic() {
        if (isMusicEnabled()) {
            soundManager.playBackgroundMusic();
        }
    }

    @Override
    public void pauseBackgroundMusic() {
        // Skipped while music is off, because toggleMusicSetting already paused playback when it
        // turned music off.
        if (isMusicEnabled()) {
            soundManager.pauseBackgroundMusic();
        }
    }

    @Override
    public void resumeBackgroundMusic() {
        if (isMusicEnabled()) {
            soundManager.resumeBackgroundMusic();
        }
    }

    @Override
    public boolean isMusicEnabled() {
        return settings.isMusicEnabled();
    }

    @Override
    public boolean isSoundEnabled() {
        return settings.isSoundEnabled();
    }

    @Override
    public void toggleSoundSetting() {
        settings.setSoundEnabled(!isSoundEnabled());
    }

    /** Turning the music off pauses it, turning it on starts it. */
    @Override
    public void toggleMusicSetting() {
        // The toggle calls soundManager directly instead of the gated public methods. The public
        // pause would be skipped once music is off, and the public play would be skipped while it
        // is still off.
        if (isMusicEnabled()) {
            soundManager.pauseBackgroundMusic();
            settings.setMusicEnabled(false);
        } else {
            settings.setMusicEnabled(true);
            soundManager.playBackgroundMusic();
        }
    }
}

/*
 * The contract the screens use for sound: calls that play, pause and resume effects and music,
 * plus the two on/off settings they read and flip.
 */
package com.game.difference.image.find.sound;

import com.game.difference.image.find.GameConstants;

/**
 * The sound facade of every screen: short effects and the background music.
 */
public interface SoundInteractor {

    void playSound(GameConstants.SoundEffect sound);

    void playBackgroundMusic();

    void pauseBackgroundMusic();

    void resumeBackgroundMusic();

    boolean isMusicEnabled();

    boolean isSoundEnabled();

    void toggleSoundSetting();

    void toggleMusicSetting();
}

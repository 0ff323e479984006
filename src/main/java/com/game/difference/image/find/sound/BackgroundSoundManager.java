/*
 * Plays looping background music and one-off sound effects through two separate MediaPlayer
 * instances. The context is held only through a weak reference, so this object does not keep it
 * alive. pauseBackgroundMusic records the playback position and resumeBackgroundMusic seeks back
 * to it, falling back to a fresh player if that fails. Each player is created only while the
 * context still exists.
 */
package com.game.difference.image.find.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.game.difference.image.find.GameConstants;

import find.image.difference.game.com.ver.two.R;

import java.lang.ref.WeakReference;

public class BackgroundSoundManager implements
        MediaPlayer.OnCompletionListener {

    // Member Variables
    private WeakReference<Context> contextRef;
    private MediaPlayer backgroundPlayer;
    private MediaPlayer soundPlayer;
    /**
     * The background track position in milliseconds saved by pauseBackgroundMusic; it is 0 until
     * the first pause.
     */
    private int pausedPosition;

    /**
     * The background player is prepared at once, so pause and resume can work before any play
     * call.
     */
    public BackgroundSoundManager(AudioManager audioManager, Context context) {
        contextRef = new WeakReference<>(context);
        prepareBackgroundPlayer();
    }

    /**
     * Needs an existing background player; the saved position is what resumeBackgroundMusic later
     * seeks to.
     */
    public void pauseBackgroundMusic() {
        pausedPosition = backgroundPlayer.getCurrentPosition();
        backgroundPlayer.pause();
    }

    public void playBackgroundMusic() {
        // Rebuilding the player means playback always starts from the beginning of the track, and
        // the 0.7 volume set here replaces the 0.5 set during preparation.
        prepareBackgroundPlayer();
        if (backgroundPlayer == null) {
            return;
        }
        float volume = 0.7f;
        backgroundPlayer.setVolume(volume, volume);
        backgroundPlayer.start();
        Log.d("SoundManagerTag", "playSound: after mpSound.start()");
    }

    /**
     * The previous effect's player is released first, so only one effect plays at a time.
     * MediaPlayer.create returns null when the resource cannot be played, and then nothing starts.
     */
    public void playSound(GameConstants.SoundEffect sound) {
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        if (contextRef.get() != null) {
            Log.d("SoundManagerTag", "playSound: " + sound.getResId());
            soundPlayer = MediaPlayer.create(contextRef.get(), sound.getResId());
            if (soundPlayer == null) {
                return;
            }
            soundPlayer.setOnCompletionListener(this);
            soundPlayer.start();
            Log.d("SoundManagerTag", "playSound: after mpSound.start()");
        }
    }

    public void prepareBackgroundPlayer() {
        if (contextRef.get() != null) {
            if (backgroundPlayer != null) {
                // The old player is released before it is replaced so that its native resources
                // are freed.
                backgroundPlayer.release();
            }
            backgroundPlayer = MediaPlayer.create(contextRef.get(), R.raw.background);
            backgroundPlayer.setOnCompletionListener(this);
            // With looping on, the track repeats and the completion callback does not fire for
            // this player.
            backgroundPlayer.setLooping(true);
            float musicLevel = .5f;
            backgroundPlayer.setVolume(musicLevel, musicLevel);
        }
    }

    public void resumeBackgroundMusic() {
        try {
            Log.d("SoundManagerTag", "resumeBackgroundMusic: in try; mLength = " + pausedPosition);
            // Any exception here, such as a player in the wrong state, leads to a full restart
            // through playBackgroundMusic; if that also fails, the error is only logged.
            backgroundPlayer.seekTo(pausedPosition);
            backgroundPlayer.start();
        } catch (Exception e) {
            try {
                Log.e("SoundManagerTag", "resumeBackgroundMusic: First error: " + e);
                playBackgroundMusic();
            } catch (Exception ex) {
                Log.e("SoundManagerTag", "resumeBackgroundMusic: Second error: " + ex);
            }
        }
    }

    public void releaseBackgroundMusic() {
        if (backgroundPlayer != null) {
            backgroundPlayer.release();
        }
    }

    public void stopSound() {
        if (soundPlayer != null) {
            // The stopped player is kept until the next playSound call releases it.
            soundPlayer.stop();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Nothing to do when playback completes.
    }
}

/*
 * Declares an interface with no methods for implementers to provide.
 */
package com.game.difference.image.find.sound;

public interface SoundCallbacks {
}

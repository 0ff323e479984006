/*
 * Marker view type implemented by StartTutorialFragment; declares no methods.
 */
package com.game.difference.image.find.clean.tutorial.presentation.start;

public interface StartTutorialView {
}

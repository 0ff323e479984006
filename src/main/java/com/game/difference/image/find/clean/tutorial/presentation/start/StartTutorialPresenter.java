/*
 * Marker type for the tutorial start presenter; declares no methods.
 */
package com.game.difference.image.find.clean.tutorial.presentation.start;

public interface StartTutorialPresenter {
}

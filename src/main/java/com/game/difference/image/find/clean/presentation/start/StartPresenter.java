/*
 * Marker interface for the start presenter; it declares no methods.
 */
package com.game.difference.image.find.clean.presentation.start;

public interface StartPresenter {

}

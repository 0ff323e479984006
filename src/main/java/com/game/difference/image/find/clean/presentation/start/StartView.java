/*
 * Marker interface implemented by StartFragment; it declares no methods.
 */
package com.game.difference.image.find.clean.presentation.start;

public interface StartView {

}

/*
 * Lets the hosting activity pass a Back press to a fragment.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

public interface BackPressHandler {
    void handleBackPress();
}

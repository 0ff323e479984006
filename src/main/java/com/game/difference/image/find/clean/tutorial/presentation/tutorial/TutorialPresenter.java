/*
 * Tutorial presenter type; adds no methods to GamePresenter.
 */
package com.game.difference.image.find.clean.tutorial.presentation.tutorial;

import com.game.difference.image.find.clean.presentation.game.GamePresenter;

public interface TutorialPresenter extends GamePresenter {
}

/*
 * Empty tutorial-storage interface; TutorialInteractor casts it to the implementation.
 */
package com.game.difference.image.find.tutorial.data;

public interface TutorialRepository {
}

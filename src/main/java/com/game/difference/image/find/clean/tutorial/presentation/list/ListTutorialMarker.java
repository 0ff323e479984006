/*
 * Empty marker type; the adapter takes its click listener as this type.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

public interface ListTutorialMarker {}

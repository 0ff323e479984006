package com.game.difference.image.find.model;

/**
 * One row of the language list: the language's name, its locale code and whether it is the
 * current one.
 */
public class LanguageModel {

    private final String name;
    private final String index;
    private final boolean selected;

    public LanguageModel(String name, String index, boolean selected) {
        this.name = name;
        this.index = index;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    /** The locale code. */
    public String getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        return name + " (" + index + (selected ? ", selected)" : ")");
    }
}

/*
 * An immutable value for one language row. toString renders a name such as English with code en
 * and selected true as "English (en, selected)".
 */
package com.game.difference.image.find.model;

/**
 * One row of the language list: the language's name, its locale code and whether it is the
 * current one.
 */
public class LanguageModel {

    private final String name;
    private final String code;
    private final boolean selected;

    public LanguageModel(String name, String code, boolean selected) {
        this.name = name;
        this.code = code;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    /** The locale code. */
    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        return name + " (" + code + (selected ? ", selected)" : ")");
    }
}

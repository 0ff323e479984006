/*
 * Holds the two views of one language row and fills them from a LanguageModel. inflate builds the
 * row, optionally adds it to the parent, and passes the root to DataBindingUtil.a to get the
 * binding object. setItem stores the model and pushes its name and selected flag into the views,
 * so it must be called again each time the row is reused.
 */
package com.game.difference.image.find.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.d;

import com.game.difference.image.find.model.LanguageModel;

import find.image.difference.game.com.ver.two.R;

/**
 * Binding for the layout settings_language_item, written by hand as no binding compiler runs in
 * this build. One row shows one LanguageModel: its name, and a mark when it is the current language.
 */
public class SettingsLanguageItemBinding extends ViewDataBinding {

    private final TextView languageName;
    private final RadioButton languageSelected;
    private LanguageModel item;

    public SettingsLanguageItemBinding(d bindingComponent, View root) {
        super(bindingComponent, root);
        languageName = root.findViewById(R.id.language_name);
        languageSelected = root.findViewById(R.id.language_selected);
    }

    public static SettingsLanguageItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                      boolean attachToParent) {
        // The row is inflated with attachToRoot false and added by hand afterwards, so the view
        // handed on is the row itself, not the parent.
        View root = inflater.inflate(R.layout.settings_language_item, parent, false);
        if (attachToParent) parent.addView(root);
        return DataBindingUtil.a(root);
    }

    public LanguageModel getItem() {
        return item;
    }

    public void setItem(LanguageModel item) {
        this.item = item;
        // item must not be null, since its getters are called directly.
        languageName.setText(item.getName());
        languageSelected.setChecked(item.isSelected());
    }
}

/*
 * Maps the data-binding layout settings_language_item to its generated binding class. layoutIds
 * turns the layout resource id into an internal code. b checks the root view's tag and builds
 * SettingsLanguageItemBinding. c accepts multi-root views but builds nothing, and d turns a tag
 * string back into the layout resource id. a lists one further mapper, whose own methods return
 * null and 0.
 */
package com.game.difference.image.find;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.d;

import com.game.difference.image.find.databinding.SettingsLanguageItemBinding;

import find.image.difference.game.com.ver.two.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsDataBinderMapper extends androidx.databinding.b {

    private static final int LAYOUT_SETTINGSLANGUAGEITEM = 1;

    /**
     * SparseIntArray returns 0 for a layout id it does not hold, which is why b and c test for a
     * value above 0.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.settings_language_item, LAYOUT_SETTINGSLANGUAGEITEM);
    }

    @Override
    public List<androidx.databinding.b> a() {
        ArrayList<androidx.databinding.b> result = new ArrayList<androidx.databinding.b>(1);
        result.add(new androidx.databinding.g.a.a());
        return result;
    }

    @Override
    public ViewDataBinding b(d bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // A result of 0 means the layout is not one of this mapper's, so the method falls through
        // to null.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // For a known layout, a missing tag is an error rather than a miss.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case LAYOUT_SETTINGSLANGUAGEITEM: {
                    // The tag must match exactly; for example, a tag of
                    // layout/settings_language_item_1 raises IllegalArgumentException.
                    if ("layout/settings_language_item_0".equals(tag)) {
                        return new SettingsLanguageItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for settings_language_item is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding c(d bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        // No case here builds a binding, so even a tagged view of a known layout ends in null.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int d(String tag) {
        // A null tag and an unknown tag both give 0, while "layout/settings_language_item_0" gives
        // R.layout.settings_language_item.
        Integer tmpVal = null == tag ? null : InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    private static class InnerLayoutIdLookup {
        /**
         * Kept in a nested class, so the map is built only when d first reads it.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/settings_language_item_0", R.layout.settings_language_item);
        }
    }
}

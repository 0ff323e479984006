/*
 * Stand-in for the data-binding runtime's DataBindingUtil: the runtime is not served. a(root)
 * (bind) returns the binding a view already has, or makes one through the app's
 * SettingsDataBinderMapper and the mappers it depends on, from the layout tag on the root view.
 */
package androidx.databinding;

import android.view.View;

import com.game.difference.image.find.SettingsDataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {

    private static final List<b> MAPPERS = new ArrayList<>();

    static {
        add(new SettingsDataBinderMapper());
    }

    private static void add(b mapper) {
        MAPPERS.add(mapper);
        for (b dependency : mapper.a()) add(dependency);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T a(View root) {
        Object tag = root.getTag();
        if (tag instanceof ViewDataBinding) return (T) tag;
        if (tag instanceof String) {
            for (b mapper : MAPPERS) {
                int layoutId = mapper.d((String) tag);
                // The library passes its default binding component here; this stub always passes
                // null.
                if (layoutId != 0) return (T) mapper.b(null, root, layoutId);
            }
        }
        throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
    }
}

/*
 * Stand-in for the data-binding runtime's mapper base, under the minified name the app's
 * SettingsDataBinderMapper extends: the runtime is not served. A mapper gives the layout id for a
 * layout's root tag (d), the binding for a view of that layout (b, c), and the mappers it relies on
 * (a). DataBindingUtil binds through them.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class b {

    public List<b> a() {
        return Collections.emptyList();
    }

    public abstract ViewDataBinding b(d bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding c(d bindingComponent, View[] views, int layoutId);

    /**
     * The library's mapper also requires a BR-id-to-name converter, which this stub lacks.
     */
    public abstract int d(String tag);
}

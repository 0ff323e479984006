/*
 * Stand-in for the data-binding adapters library's mapper, under the minified name the app's
 * SettingsDataBinderMapper names as its dependency: the library is not served. That library has no
 * layouts of its own, so this mapper knows no tag and binds no view.
 */
package androidx.databinding.g.a;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.b;
import androidx.databinding.d;

public class a extends b {

    @Override
    public ViewDataBinding b(d bindingComponent, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding c(d bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int d(String tag) {
        return 0;
    }
}

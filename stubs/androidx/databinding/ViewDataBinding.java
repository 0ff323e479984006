/*
 * Stand-in for the data-binding runtime's ViewDataBinding: the runtime is not served. A binding
 * holds its layout's root view and puts itself in that view's tag (in place of the layout tag the
 * mapper read), so DataBindingUtil.a(root) hands back the binding already made for the view.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(d bindingComponent, View root) {
        this.root = root;
        // The library stores the binding under a keyed tag, leaving the plain tag alone.
        root.setTag(this);
    }

    public View getRoot() {
        return root;
    }
}

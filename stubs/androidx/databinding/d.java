/*
 * Stand-in for the data-binding runtime's component type (DataBindingComponent), under the minified
 * name the app uses: the runtime is not served. The app has no binding adapters, so it declares
 * nothing; bindings are made with none (null).
 */
package androidx.databinding;

public interface d {
}

// Stand-in for the Android data-binding runtime (com.android.databinding:library, not served by any
// registry): the component interface that generated bindings receive. This app declares no binding
// adapters, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}

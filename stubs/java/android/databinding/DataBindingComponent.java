// Stand-in for android.databinding.DataBindingComponent of the data binding runtime
// (com.android.databinding:library), which is not served in the version this code calls.
package android.databinding;

/**
 * Passed through to every binding; the app declares no binding adapters that need one.
 */
public interface DataBindingComponent {
}

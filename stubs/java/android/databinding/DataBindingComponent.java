/*
 * Stand-in for the data-binding runtime that Android's build tools provide
 * (com.android.databinding:library 3.x, which Maven Central does not serve), written for this
 * project. The build tools write this interface for an app with one getter per class of instance
 * binding adapters; this app has none, so it has no members.
 */
package android.databinding;

/** Passed through the bindings to the binding adapters that are instance methods. */
public interface DataBindingComponent {
}

package android.databinding;

/**
 * The part of data binding that its compiler would generate: the app binds no adapters of its own,
 * so the component has no members.
 */
public interface DataBindingComponent {
}

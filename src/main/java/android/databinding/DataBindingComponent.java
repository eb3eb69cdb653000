package android.databinding;

/**
 * The data binding component that the binding classes take. Every binding adapter of the app is
 * static, so it has no getters.
 */
public interface DataBindingComponent {
}

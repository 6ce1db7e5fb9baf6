package androidx.databinding;

/**
 * The app's binding component, which the data binding compiler (not served) would generate: it
 * has a getter for each class whose binding adapters are instance methods. The app's binding
 * adapters (BargainItem.bindAmount) are static, so it has none.
 */
public interface DataBindingComponent {
}

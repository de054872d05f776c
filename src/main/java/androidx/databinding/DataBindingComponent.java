package androidx.databinding;

/**
 * What the data-binding compiler generates for the app: the bindings here use no instance
 * binding adapters, so it declares none.
 */
public interface DataBindingComponent {
}

package androidx.databinding;

/** Written by hand: the data binding compiler generates this interface (empty without binding adapters). */
public interface DataBindingComponent {
}

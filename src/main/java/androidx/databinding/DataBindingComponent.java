package androidx.databinding;

/** Data binding's generator would write this; no layout here binds adapters. */
public interface DataBindingComponent {
}

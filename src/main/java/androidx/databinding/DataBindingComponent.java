package androidx.databinding;

/**
 * What the data binding compiler generates for an app without binding adapters: an empty
 * component. Written by hand, as this build has no Android Gradle Plugin.
 */
public interface DataBindingComponent {
}

// Stand-in for the data-binding runtime's DataBindingComponent (the library is not served): the type the generated bindings pass on.
package androidx.databinding;

public interface DataBindingComponent {
}

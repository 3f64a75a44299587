/*
 * Specialises BindingProperty for activities by returning the activity the property is read on as
 * its owner. Creating the binding is left to the view binder passed to the base class.
 */
package y2;

import androidx.core.app.ComponentActivity;

import binding.Binding;

import functions.UnaryFunction;

import property.BindingProperty;

/**
 * View binding property for an activity; the activity itself is the owner.
 */
public final class ActivityViewBindingProperty<A extends ComponentActivity, T extends Binding> extends BindingProperty<A, T> {

    public ActivityViewBindingProperty(UnaryFunction<? super A, ? extends T> viewBinder) {
        super(viewBinder);
    }

    @Override
    protected A getOwner(A thisRef) {
        // The property is read from the activity, so that same activity is returned as its owner.
        return thisRef;
    }
}

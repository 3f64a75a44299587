package y2;

import androidx.core.app.m_2;

import binding.Binding;

import functions.UnaryFunction;

import property.BindingProperty;

/**
 * View binding property for an activity; the activity itself is the owner.
 */
public final class b_2<A extends m_2, T extends Binding> extends BindingProperty<A, T> {

    public b_2(UnaryFunction<? super A, ? extends T> viewBinder) {
        super(viewBinder);
    }

    @Override
    protected A getOwner(A thisRef) {
        // The property is read from the activity, so that same activity is returned as its owner.
        return thisRef;
    }
}

/*
 * Builds the identifier core from a container. It gathers every registered DelegateCreator,
 * rejects an empty set, and orders the creators with DelegateComparator. It then passes the first
 * one, together with the container's Context, to a new c_2.
 */
package app.languageid;

import android.content.Context;

import com.google.common.base.Preconditions;

import com.google.mlkit.nl.languageid.internal.c_2;

import components.InstanceContainer;
import components.InstanceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the identifier dependency from the container; expects at least one delegate
 * creator registered.
 */
public final class LanguageIdRegistrar implements InstanceFactory {
    public static final LanguageIdRegistrar INSTANCE = new LanguageIdRegistrar();

    private LanguageIdRegistrar() {

    }

    @Override
    public final Object create(InstanceContainer container) {
        // The creators are copied into an ArrayList so the list can be sorted in place.
        List delegateCreators = new ArrayList(container.getAll(DelegateCreator.class));
        // Preconditions.checkArgument throws IllegalArgumentException with this message when no
        // creator is registered.
        Preconditions.checkArgument(!delegateCreators.isEmpty(), "No delegate creator registered.");
        Collections.sort(delegateCreators, DelegateComparator.INSTANCE);
        // Only the creator that sorts first is used, and the rest are dropped.
        return new c_2((Context) container.get(Context.class), (DelegateCreator)delegateCreators.get(0));
    }
}

/*
 * A container factory that fetches the c_2 instance and an ExecutorSource from the container and
 * wraps them in LanguageIdentifierImpl.a_2.
 */
package app.languageid;

import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl;
import com.google.mlkit.nl.languageid.internal.c_2;

import components.InstanceContainer;
import components.InstanceFactory;

import mlcommon.ExecutorSource;

public final class LanguageIdentifierRegistrar implements InstanceFactory {
    public static final LanguageIdentifierRegistrar INSTANCE = new LanguageIdentifierRegistrar();

    private LanguageIdentifierRegistrar() {
    }

    @Override
    public final Object create(InstanceContainer container) {
        // Both types must be resolvable in the container, and the casts assume the registered
        // objects match them.
        return new LanguageIdentifierImpl.a_2((c_2)container.get(c_2.class), (ExecutorSource)container.get(ExecutorSource.class));
    }
}

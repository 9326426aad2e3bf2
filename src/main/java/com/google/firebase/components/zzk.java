/*
 * A Provider that calls the factory's create with the stored container on every get, with no
 * caching. zzj wraps one to make a create-once provider.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class zzk
        implements Provider {

    private final ComponentFactory factory;
    private final ComponentContainer container;

    private zzk(ComponentFactory factory, ComponentContainer container) {
        this.factory = factory;
        this.container = container;
    }

    public static Provider zza(ComponentFactory factory, ComponentContainer container) {
        return new zzk(factory, container);
    }

    @Override
    public final Object get() {
        return this.factory.create(this.container);
    }
}

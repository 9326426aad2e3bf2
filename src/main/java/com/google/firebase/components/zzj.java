/*
 * Caches the first value made by a zzk-wrapped factory and returns it on every later get.
 * Double-checked locking on the volatile field lets later reads skip the lock, and the lock
 * ensures the factory runs at most once. A sentinel, not null, marks the uncreated state.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class zzj<T> implements Provider<T> {
    private static final Object UNINITIALIZED = new Object();
    private volatile Object instance = UNINITIALIZED;
    private volatile Provider<T> provider;

    zzj(ComponentFactory<T> componentFactory, ComponentContainer componentContainer) {
        this.provider = zzk.zza(componentFactory, componentContainer);
    }

    // creates the value once on first use, then drops the factory provider
    @Override
    public final T get() {
        Object object = this.instance;
        if (object == UNINITIALIZED) {
            synchronized (this) {
                object = this.instance;
                if (object == UNINITIALIZED) {
                    object = this.provider.get();
                    this.instance = object;
                    this.provider = null;
                }
            }
        }
        return (T) object;
    }
}

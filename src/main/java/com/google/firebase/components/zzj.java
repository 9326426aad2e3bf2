package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class zzj<T> implements Provider<T> {
    /**
     * Sentinel marking "not yet created". It is distinct from null, so a factory that returns null
     * is still cached and not recreated.
     */
    private static final Object zza = new Object();
    private volatile Object zzb = zza;
    private volatile Provider<T> zzc;

    zzj(ComponentFactory<T> componentFactory, ComponentContainer componentContainer) {
        this.zzc = zzk.zza(componentFactory, componentContainer);
    }

    // creates the value once on first use, then drops the factory provider
    @Override
    public final T get() {
        // Double-checked locking. The fields are volatile, so the fast path sees a fully stored
        // value, and the lock makes the factory run at most once.
        Object object = this.zzb;
        if (object == zza) {
            synchronized (this) {
                object = this.zzb;
                if (object == zza) {
                    object = this.zzc.get();
                    this.zzb = object;
                    // Releasing the factory provider lets the factory and container be collected.
                    // It is never read again once the value is set.
                    this.zzc = null;
                }
            }
        }
        return (T) object;
    }
}

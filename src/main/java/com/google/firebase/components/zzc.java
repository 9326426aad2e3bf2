/*
 * A ComponentFactory holding one fixed value; create ignores the container and returns
 * Component.access$7800 applied to that value.
 */
package com.google.firebase.components;

final class zzc implements ComponentFactory {

    private final Object value;

    private zzc(Object value) {
        this.value = value;
    }

    public static ComponentFactory zza(Object value) {
        return new zzc(value);
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return Component.access$7800(this.value);
    }
}

/*
 * A ComponentFactory holding one fixed value; create ignores the container and returns
 * Component.access$8800 applied to that value.
 */
package com.google.firebase.components;

final class zzb implements ComponentFactory {

    private final Object value;

    private zzb(Object value) {
        this.value = value;
    }

    public static ComponentFactory zza(Object value) {
        return new zzb(value);
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return Component.access$8800(this.value);
    }
}

package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Runs one handler against one event on that handler's executor.
 */
final class zzi
        implements Runnable {
    /**
     * The handler is read from the entry only when the task runs.
     */
    private final Map.Entry<EventHandler<Object>, Executor> zza;
    private final Event<?> zzb;

    private zzi(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event) {
        this.zza = entry;
        this.zzb = event;
    }

    public static Runnable zza(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event) {
        return new zzi(entry, event);
    }

    @Override
    public final void run() {
        ((EventHandler) this.zza.getKey()).handle(this.zzb);
    }
}

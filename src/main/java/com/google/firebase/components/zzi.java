/*
 * A Runnable that zzh hands to a subscriber's executor. run calls the handler held as the map
 * entry's key with the event; the entry's executor value is not used here.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;
import java.util.concurrent.Executor;

final class zzi
        implements Runnable {
    private final Map.Entry<EventHandler<Object>, Executor> handlerEntry;
    private final Event<?> event;

    private zzi(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event) {
        this.handlerEntry = entry;
        this.event = event;
    }

    public static Runnable zza(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event) {
        return new zzi(entry, event);
    }

    @Override
    public final void run() {
        ((EventHandler) this.handlerEntry.getKey()).handle(this.event);
    }
}

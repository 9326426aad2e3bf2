/*
 * Holds events and delivers them to subscribed handlers, each on the executor chosen when that
 * handler subscribed. Until zza() is called, publish only queues events. zza() then takes the
 * queue once and replays it through publish, and from then on events go straight out. Handlers are
 * grouped by an event's exact type in concurrent maps, so publish can walk a type's handlers after
 * leaving the lock while subscribe and unsubscribe change them under it. Each delivery is a zzi
 * runnable handed to the handler's executor.
 */
package com.google.firebase.components;

import android.support.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class zzh implements Publisher, Subscriber {
    @GuardedBy("this")
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlers = new HashMap();
    private final Executor defaultExecutor;
    // events published before zza() is called are held here; null once they have been delivered
    @GuardedBy("this")
    private Queue<Event<?>> pendingEvents = new ArrayDeque();

    zzh(Executor paramExecutor) {
        this.defaultExecutor = paramExecutor;
    }

    @Override
    public void publish(Event<?> paramEvent) {
        Preconditions.checkNotNull(paramEvent);
        synchronized (this) {
            // The check and the add share the lock with zza(), so an event is either queued before
            // zza() takes the queue and is replayed, or delivered directly.
            if (this.pendingEvents != null) {
                this.pendingEvents.add(paramEvent);
                return;
            }
        }
        Iterator<Map.Entry<EventHandler<Object>, Executor>> iterator = getHandlers(paramEvent).iterator();
        while (iterator.hasNext()) {
            Map.Entry<EventHandler<Object>, Executor> entry = iterator.next();
            entry.getValue().execute(zzi.zza(entry, paramEvent));
        }
    }

    /**
     * Matches only the exact class from getType, not supertypes. The returned set is a live view
     * of a concurrent map, so iterating it after the lock is released sees concurrent changes
     * without failing.
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> paramEvent) {
        Map<EventHandler<Object>, Executor> map = this.handlers.get(paramEvent.getType());
        if (map == null)
            return Collections.emptySet();
        return map.entrySet();
    }

    @Override
    public synchronized <T> void subscribe(Class<T> paramClazz, Executor paramExecutor, EventHandler<? super T> paramEventHandler) {
        Preconditions.checkNotNull(paramClazz);
        Preconditions.checkNotNull(paramEventHandler);
        Preconditions.checkNotNull(paramExecutor);
        if (!this.handlers.containsKey(paramClazz))
            this.handlers.put(paramClazz, new ConcurrentHashMap<EventHandler<Object>, Executor>());
        ((ConcurrentHashMap) this.handlers.get(paramClazz)).put(paramEventHandler, paramExecutor);
    }

    @Override
    public <T> void subscribe(Class<T> paramClazz, EventHandler<? super T> paramEventHandler) {
        subscribe(paramClazz, this.defaultExecutor, paramEventHandler);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> paramClazz, EventHandler<? super T> paramEventHandler) {
        Preconditions.checkNotNull(paramClazz);
        Preconditions.checkNotNull(paramEventHandler);
        if (!this.handlers.containsKey(paramClazz))
            return;
        ConcurrentHashMap<EventHandler<Object>, Executor> concurrentHashMap = this.handlers.get(paramClazz);
        concurrentHashMap.remove(paramEventHandler);
        if (concurrentHashMap.isEmpty())
            this.handlers.remove(paramClazz);
    }

    final void zza() {
        Queue<Event<?>> events = null;
        synchronized (this) {
            if (this.pendingEvents != null) {
                events = this.pendingEvents;
                // Nulling the queue first makes the publish calls below deliver instead of
                // re-queueing, and turns any later zza() call into a no-op.
                this.pendingEvents = null;
            }
        }
        if (events != null) {
            Iterator<Event<?>> iterator = events.iterator();
            while (iterator.hasNext())
                publish(iterator.next());
        }
    }
}

/*
 * Keeps each value behind a soft reference registered with one shared queue, and stores those
 * references in a plain HashMap by key. Every read or write first drains that queue and removes
 * the keys whose values the collector has cleared, so stale entries disappear lazily rather than
 * at once.
 */
package com.inet.base.service;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A memory-sensitive map: its values are held by soft references, so the garbage collector may
 * drop them when memory runs short. A dropped value is gone, as if it had been removed.
 */
public class SoftHashMap<K, V> extends AbstractMap<K, V> {

    private final Map<K, ValueReference<K, V>> map = new HashMap<K, ValueReference<K, V>>();

    private final ReferenceQueue<V> queue = new ReferenceQueue<V>();

    @Override
    public V get(Object key) {
        expunge();
        ValueReference<K, V> ref = map.get(key);
        return ref == null ? null : ref.get();
    }

    @Override
    public boolean containsKey(Object key) {
        // A key mapped to a cleared value or to null counts as absent.
        return get(key) != null;
    }

    @Override
    public V put(K key, V value) {
        expunge();
        ValueReference<K, V> old = map.put(key, new ValueReference<K, V>(key, value, queue));
        // The previous value may already have been cleared, and then null is returned.
        return old == null ? null : old.get();
    }

    @Override
    public V remove(Object key) {
        expunge();
        ValueReference<K, V> old = map.remove(key);
        return old == null ? null : old.get();
    }

    @Override
    public void clear() {
        map.clear();
        // Draining after the clear discards queued references whose keys are already gone.
        expunge();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        // Returns a snapshot of the live entries; removing through it does not change the map.
        expunge();
        Set<Map.Entry<K, V>> entries = new HashSet<Map.Entry<K, V>>();
        for (Map.Entry<K, ValueReference<K, V>> entry : map.entrySet()) {
            V value = entry.getValue().get();
            if (value != null) {
                entries.add(new SimpleImmutableEntry<K, V>(entry.getKey(), value));
            }
        }
        return entries;
    }

    /**
     * Drops the entries whose values the garbage collector has cleared.
     */
    @SuppressWarnings("unchecked")
    private void expunge() {
        ValueReference<K, V> ref;
        while ((ref = (ValueReference<K, V>) queue.poll()) != null) {
            // The identity check stops a dequeued, replaced reference from removing a newer one
            // that was put under the same key.
            if (map.get(ref.key) == ref) {
                map.remove(ref.key);
            }
        }
    }

    private static class ValueReference<K, V> extends SoftReference<V> {

        private final K key;

        ValueReference(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }
}

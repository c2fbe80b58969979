/*
 * Maps string ids to SourceTarget entries, and each entry decides how reads and writes of its id
 * behave. Writes through put either reuse the existing entry or create a default one from the
 * factory the subclass supplies. Fragile entries read from a Source until first written, then
 * replace themselves with a default entry holding the written value. Sticky entries read from
 * their Source and ignore writes. The factory and the backing HashMap are both created lazily on
 * first use.
 */
package com.cydero.substate;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractIndirectMap<T> {

    private static final String TAG = AbstractIndirectMap.class.getCanonicalName();

    public abstract
    @NotNull
    AbstractNewSourceTargetSource<T> getAbstractNewSourceTargetSource();

    private AbstractNewSourceTargetSource<T> abstractNewSourceTargetSource;
    /**
     * Asks the subclass for the factory once and caches it, so later calls reuse the same factory.
     */
    private
    @NotNull
    AbstractNewSourceTargetSource<T> lazilyGetNewAbstractSourceTargetSource() {
        if (abstractNewSourceTargetSource == null) {
            abstractNewSourceTargetSource = getAbstractNewSourceTargetSource();
        }
        return abstractNewSourceTargetSource;
    }

    /**
     * Each call returns whatever the factory's get produces; with SimpleNewSourceTargetSource that
     * is a fresh, separate entry.
     */
    private SourceTarget<T> createDefaultSourceTarget() {
        return lazilyGetNewAbstractSourceTargetSource().get();
    }

    private Map<String, SourceTarget<T>> stringSourceTargetMap;
    private
    @NotNull
    Map<String, SourceTarget<T>> getStringSourceTargetMap() {
        if (stringSourceTargetMap == null) stringSourceTargetMap = new HashMap<>();
        return stringSourceTargetMap;
    }

    public void putSourceTarget(String id, SourceTarget<T> sourceTarget) {
        Map<String, SourceTarget<T>> stringSourceTargetMap = getStringSourceTargetMap();
        stringSourceTargetMap.put(id, sourceTarget);
    }

    public void putFragileSource(final String id, final Source<T> source) {
        putSourceTarget(id, fragileSourceTargetForSource(source, id));
    }

    private SourceTarget<T> fragileSourceTargetForSource(final Source<T> source, final String id) {
        return new SourceTarget<T>() {
            @Override
            public T get() {
                return source.get();
            }

            @Override
            public void set(T t) {
                // Writing replaces this source with a default source target holding the value
                SourceTarget<T> defaultSourceTarget = createDefaultSourceTarget();
                // The map entry is swapped before the value is stored, so later reads of this id
                // come from the stored value and not from the original source.
                putSourceTarget(id, defaultSourceTarget);
                defaultSourceTarget.set(t);
            }
        };
    }

    public void putStickySource(String id, Source<T> source) {
        putSourceTarget(id, stickySourceTargetForSource(source));
    }

    private SourceTarget<T> stickySourceTargetForSource(final Source<T> source) {
        return new SourceTarget<T>() {
            @Override
            public T get() {
                return source.get();
            }

            // Writes are discarded, so this id keeps reading from its source.
            @Override
            public void set(T t) {
            }
        };
    }

    public void put(String id, T t) {
        SourceTarget<T> sourceTarget;
        Map<String, SourceTarget<T>> stringSourceTargetMap = getStringSourceTargetMap();
        // An existing entry handles the write itself, so a sticky entry ignores it and a fragile
        // one replaces itself.
        if (stringSourceTargetMap.containsKey(id)) {
            sourceTarget = stringSourceTargetMap.get(id);
        } else {
            sourceTarget = createDefaultSourceTarget();
            stringSourceTargetMap.put(id, sourceTarget);
        }
        sourceTarget.set(t);
    }

    public T get(String id) {
        Map<String, SourceTarget<T>> stringSourceTargetMap = getStringSourceTargetMap();
        SourceTarget<T> sourceTarget = stringSourceTargetMap.get(id);
        // Unknown ids yield null, as does an entry whose current value is null.
        return sourceTarget == null ? null : sourceTarget.get();
    }

    public T remove(String id) {
        Map<String, SourceTarget<T>> stringSourceTargetMap = getStringSourceTargetMap();
        SourceTarget<T> sourceTarget = stringSourceTargetMap.remove(id);
        // Returns the removed entry's current value, which is read after the entry has left the
        // map.
        return sourceTarget == null ? null : sourceTarget.get();
    }

    public boolean containsKey(String id) {
        Map<String, SourceTarget<T>> stringSourceTargetMap = getStringSourceTargetMap();
        return stringSourceTargetMap.containsKey(id);
    }
}

/*
 * Stores typed values by string id in one static registry shared by all instances. The registry is
 * keyed first by the runtime RootState subclass and then by value class, and each leaf is a
 * SimpleIndirectMap. Writes and removals use only the calling instance's own subclass. get
 * searches that subclass and then its RootState superclasses for the first one that holds the id.
 * Because the registry is static, two instances of the same subclass see the same values, and
 * nukeMultiverse empties it for every subclass.
 */
package com.cydero.substate;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RootState {

    private static final String TAG = RootState.class.getCanonicalName();

    /**
     * Creates the static registry on first use; its outer key is the caller's RootState subclass.
     */
    private static @NotNull Map<Class<? extends RootState>, Map<Class<?>, AbstractIndirectMap>> getSharedRootStateSubclassToClassToIndirectMapMap() {
        if (sharedRootStateSubclassToClassToIndirectMapMap == null) {
            sharedRootStateSubclassToClassToIndirectMapMap = new HashMap<>();
        }
        return sharedRootStateSubclassToClassToIndirectMapMap;
    }

    private static Map<Class<? extends RootState>, Map<Class<?>, AbstractIndirectMap>> sharedRootStateSubclassToClassToIndirectMapMap;

    @SuppressWarnings("unchecked")
    public final
    @Nullable <T> T get(Class<T> clazz, String id) {
        Map<Class<? extends RootState>, Map<Class<?>, AbstractIndirectMap>> rootStateSubclassToClassToIndirectMapMap = getSharedRootStateSubclassToClassToIndirectMapMap();
        // For example, with B extends A extends RootState and only A holding the id, the loop
        // checks B, then A, and stops there. If no class holds the id, the loop ends at RootState
        // itself, because Object, its superclass, fails the isAssignableFrom test.
        Class<? extends RootState> rootStateSubclassToProvideSourceTarget = getClass();
        // Walk up the RootState hierarchy until a class provides the key
        while (!rootStateSubclassProvidesSourceTarget(rootStateSubclassToProvideSourceTarget, clazz, id)
                && RootState.class.isAssignableFrom(rootStateSubclassToProvideSourceTarget.getSuperclass())) {
            rootStateSubclassToProvideSourceTarget = (Class<? extends RootState>) rootStateSubclassToProvideSourceTarget.getSuperclass();
        }
        // The loop may stop at RootState without finding a match, so both lookups are guarded and
        // fall through to null.
        if (rootStateSubclassToClassToIndirectMapMap.containsKey(rootStateSubclassToProvideSourceTarget)) {
            Map<Class<?>, AbstractIndirectMap> classToIndirectMapMap = rootStateSubclassToClassToIndirectMapMap.get(rootStateSubclassToProvideSourceTarget);
            if (classToIndirectMapMap.containsKey(clazz)) {
                AbstractIndirectMap<T> sourceMap = classToIndirectMapMap.get(clazz);
                return sourceMap.get(id);
            }
        }
        return null;
    }

    /**
     * True only when the given subclass has a map for the value class and that map holds the id,
     * even if the id's value is null.
     */
    private <T> boolean rootStateSubclassProvidesSourceTarget(Class<? extends RootState> rootStateSubclass, Class<T> clazz, String id) {
        boolean containsKey = false;
        Map<Class<? extends RootState>, Map<Class<?>, AbstractIndirectMap>> rootStateSubclassToClassToIndirectMapMap = getSharedRootStateSubclassToClassToIndirectMapMap();
        if (rootStateSubclassToClassToIndirectMapMap.containsKey(rootStateSubclass)) {
            Map<Class<?>, AbstractIndirectMap> classToIndirectMapMap = rootStateSubclassToClassToIndirectMapMap.get(rootStateSubclass);
            if (classToIndirectMapMap.containsKey(clazz)) {
                AbstractIndirectMap<T> sourceMap = classToIndirectMapMap.get(clazz);
                containsKey = sourceMap.containsKey(id);
            }
        }
        return containsKey;
    }

    /**
     * Writes go to the calling instance's own subclass, creating the class map and the id map if
     * they are absent.
     */
    public final <T> void putSourceTarget(Class<T> clazz, String id, SourceTarget<T> sourceTarget) {
        Map<Class<?>, AbstractIndirectMap> classToIndirectMapMap = getClassAbstractIndirectMapMap();
        AbstractIndirectMap abstractIndirectMap = getAbstractIndirectMap(classToIndirectMapMap, clazz);
        abstractIndirectMap.putSourceTarget(id, sourceTarget);
    }

    public final <T> void putFragileSource(Class<T> clazz, String id, Source<T> source) {
        Map<Class<?>, AbstractIndirectMap> classToIndirectMapMap = getClassAbstractIndirectMapMap();
        AbstractIndirectMap abstractIndirectMap = getAbstractIndirectMap(classToIndirectMapMap, clazz);
        abstractIndirectMap.putFragileSource(id, source);
    }

    public final <T> void putStickySource(Class<T> clazz, String id, Source<T> source) {
        Map<Class<?>, AbstractIndirectMap> classToIndirectMapMap = getClassAbstractIndirectMapMap();
        AbstractIndirectMap abstractIndirectMap = getAbstractIndirectMap(classToIndirectMapMap, clazz);
        abstractIndirectMap.putStickySource(id, source);
    }

    @SuppressWarnings("unchecked")
    public final <T> void put(String id, T t) {
        Map<Class<?>, AbstractIndirectMap> classToIndirectMapMap = getClassAbstractIndirectMapMap();
        // The map is chosen by the value's runtime class, so a value is filed under its concrete
        // class and a get with a supertype will not find it. A null value throws
        // NullPointerException here.
        Class<T> clazz = (Class<T>) t.getClass();
        AbstractIndirectMap<T> abstractIndirectMap = getAbstractIndirectMap(classToIndirectMapMap, clazz);
        abstractIndirectMap.put(id, t);
    }

    /**
     * Returns the map for this instance's runtime subclass, creating and registering an empty one
     * when it is missing.
     */
    private Map<Class<?>, AbstractIndirectMap> getClassAbstractIndirectMapMap() {
        Map<Class<? extends RootState>, Map<Class<?>, AbstractIndirectMap>> classMapMap = getSharedRootStateSubclassToClassToIndirectMapMap();
        Class<? extends RootState> rootStateSubclass = getClass();
        Map<Class<?>, AbstractIndirectMap> classToIndirectMapMap;
        if (classMapMap.containsKey(rootStateSubclass)) {
            classToIndirectMapMap = classMapMap.get(rootStateSubclass);
        } else {
            classToIndirectMapMap = new HashMap<>(1);
            classMapMap.put(rootStateSubclass, classToIndirectMapMap);
        }
        return classToIndirectMapMap;
    }

    @SuppressWarnings("unchecked")
    private <T> AbstractIndirectMap<T> getAbstractIndirectMap(Map<Class<?>, AbstractIndirectMap> classToIndirectMapMap, Class<T> clazz) {
        AbstractIndirectMap<T> abstractIndirectMap;
        if (classToIndirectMapMap.containsKey(clazz)) {
            abstractIndirectMap = classToIndirectMapMap.get(clazz);
        } else {
            abstractIndirectMap = new SimpleIndirectMap<T>();
            classToIndirectMapMap.put(clazz, abstractIndirectMap);
        }
        return abstractIndirectMap;
    }

    @SuppressWarnings("unchecked")
    public final <T> T remove(Class<?> clazz, String id) {
        Map<Class<? extends RootState>, Map<Class<?>, AbstractIndirectMap>> rootStateSubclassToClassToIndirectMapMap = getSharedRootStateSubclassToClassToIndirectMapMap();
        Class<? extends RootState> rootStateSubclass = getClass();
        if (rootStateSubclassToClassToIndirectMapMap.containsKey(rootStateSubclass)) {
            Map<Class<?>, AbstractIndirectMap> classSourceMap = rootStateSubclassToClassToIndirectMapMap.get(rootStateSubclass);
            if (classSourceMap.containsKey(clazz)) {
                AbstractIndirectMap<T> idSourceMap = classSourceMap.get(clazz);
                return idSourceMap.remove(id);
            }
        }
        return null;
    }

    /**
     * Clears the stored values of every subclass at once; the maps are then recreated lazily on
     * the next write.
     */
    public static void nukeMultiverse() {
        if (sharedRootStateSubclassToClassToIndirectMapMap != null) sharedRootStateSubclassToClassToIndirectMapMap.clear();
    }
}

// Stand-in for Minecraft's registries: a registry of values under ids, with a reference entry for each.
package net.minecraft;

import java.util.*;
import java.util.function.Function;

public class SimpleRegistry<T> implements class_2378<T> {
    private static final Map<class_5321<?>, SimpleRegistry<?>> ALL = new HashMap<>();
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final Function<class_2960, T> loader;

    public SimpleRegistry(class_5321<? extends class_2378<T>> key) {
        this(key, id -> null);
    }

    /** A registry whose missing ids are looked up by the loader (a data file) on first use. */
    public SimpleRegistry(class_5321<? extends class_2378<T>> key, Function<class_2960, T> loader) {
        this.key = key;
        this.loader = loader;
        ALL.put(key, this);
    }

    @SuppressWarnings("unchecked")
    public static <E> SimpleRegistry<E> of(class_5321<? extends class_2378<? extends E>> key) {
        return (SimpleRegistry<E>) ALL.get(key);
    }

    public T add(class_2960 id, T value) {
        if (byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration of " + id);
        ids.put(value, id);
        return value;
    }

    public T get(class_2960 id) {
        T value = byId.get(id);
        // A missing id is loaded and added on its first lookup here, whereas Minecraft's
        // registries never add entries during a get.
        if (value == null && (value = loader.apply(id)) != null) add(id, value);
        return value;
    }

    @Override
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) {
        T value = get(key.value());
        return value == null ? Optional.empty() : Optional.of(new class_6880.class_6883<>(key, value));
    }
}

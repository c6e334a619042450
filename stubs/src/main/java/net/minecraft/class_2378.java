// Stand-in for Minecraft 1.20.1's Registry (class_2378, intermediary name).
package net.minecraft;

import java.util.Optional;

/**
 * Registry stub: id lookup by value, holder lookup by key, static registration.
 */
public interface class_2378<T> {
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((SimpleRegistry<V>) registry).add(id, entry);
        return entry;
    }

    class_2960 method_10221(T value);

    Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);
}

// Stand-in for Minecraft 1.20.1's DynamicRegistryManager (class_5455, intermediary name): finds a registry by key.
package net.minecraft;

public interface class_5455 {
    class_5455 INSTANCE = new class_5455() {
    };

    default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        SimpleRegistry<E> registry = SimpleRegistry.of(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.value());
        return registry;
    }
}

// Stand-in for Minecraft 1.20.1's TagKey (class_6862, intermediary name): a registry's id and a tag's id.
package net.minecraft;

public record class_6862<T>(class_2960 registry, class_2960 id) {
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry.value(), id);
    }
}

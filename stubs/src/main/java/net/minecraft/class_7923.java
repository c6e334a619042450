// Stand-in for Minecraft 1.20.1's Registries (class_7923, intermediary name): the static registries.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_1299<?>> field_41177 = new SimpleRegistry<>(class_7924.field_41266);
    public static final class_2378<class_2396<?>> field_41180 = new SimpleRegistry<>(class_5321.ofRegistry(new class_2960("minecraft", "particle_type")));
}

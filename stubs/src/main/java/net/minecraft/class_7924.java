// Stand-in for Minecraft 1.20.1's RegistryKeys (class_7924, intermediary name): the keys of the registries.
package net.minecraft;

public class class_7924 {
    public static final class_5321<class_2378<class_8110>> field_42534 = class_5321.ofRegistry(new class_2960("minecraft", "damage_type"));
    public static final class_5321<class_2378<class_1299<?>>> field_41266 = class_5321.ofRegistry(new class_2960("minecraft", "entity_type"));
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.ofRegistry(new class_2960("minecraft", "item"));
}

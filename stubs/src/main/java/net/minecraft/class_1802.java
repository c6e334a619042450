// Stand-in for Minecraft 1.20.1's Items (class_1802, intermediary name): the items the mod and the start example use.
package net.minecraft;

public class class_1802 {
    /** DIAMOND_AXE */
    public static final class_1792 field_8556 = new class_1743("minecraft:diamond_axe");
    /** IRON_SWORD */
    public static final class_1792 field_8371 = new class_1829("minecraft:iron_sword");
}

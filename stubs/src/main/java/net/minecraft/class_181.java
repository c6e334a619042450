// Stand-in for Minecraft 1.20.1's LootContextParameters (class_181, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_181 {
    /** ORIGIN */
    public static final class_169<class_243> field_24424 = new class_169<>();
    /** TOOL */
    public static final class_169<class_1799> field_1229 = new class_169<>();
    /** THIS_ENTITY */
    public static final class_169<class_1297> field_1226 = new class_169<>();
}

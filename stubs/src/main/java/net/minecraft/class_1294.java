// Stand-in for Minecraft 1.20.1's StatusEffects (class_1294, intermediary name): the effects the mod checks.
package net.minecraft;

public class class_1294 {
    /** FIRE_RESISTANCE */
    public static final class_1291 field_5918 = new class_1291();
}

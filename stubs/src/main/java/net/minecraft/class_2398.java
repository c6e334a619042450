// Stand-in for Minecraft 1.20.1's ParticleTypes (class_2398, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_2398 {
    /** POOF: the game's puff of smoke. */
    public static final class_2400 field_11203 =
            class_2378.method_10230(class_7923.field_41180, new class_2960("minecraft", "poof"), new class_2400());
}

// Stand-in for Minecraft 1.20.1's ParticleTypes (class_2398, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_2398 {
    public static class_2400 field_11203;
}

// Stand-in for Minecraft 1.20.1's AttackIndicator (class_4061, intermediary name), written from the mod's calls.
package net.minecraft;

public enum class_4061 {
    /** OFF, CROSSHAIR, HOTBAR */
    field_18151, field_18152, field_18153;
}

// Stand-in for Minecraft 1.20.1's Formatting (class_124, intermediary name), written from the mod's calls.
package net.minecraft;

public enum class_124 {
    /** BOLD */
    field_1067;
}

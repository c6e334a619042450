// Stand-in for Minecraft 1.20.1's Hand (class_1268, intermediary name), written from the mod's calls.
package net.minecraft;

public enum class_1268 {
    field_5808, field_5810;
}

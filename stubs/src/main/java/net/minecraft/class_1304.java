// Stand-in for Minecraft 1.20.1's EquipmentSlot (class_1304, intermediary name), written from the mod's calls.
package net.minecraft;

public enum class_1304 {
    field_6173, field_6171, field_6169, field_6166;
}

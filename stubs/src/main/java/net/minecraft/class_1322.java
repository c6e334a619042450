// Stand-in for Minecraft 1.20.1's EntityAttributeModifier (class_1322, intermediary name).
package net.minecraft;

import java.util.UUID;

public record class_1322(UUID id, String name, double value, class_1322.class_1323 operation) {
    // EntityAttributeModifier.Operation; only the total multiplication is used.
    public enum class_1323 {
        field_6331;
    }
}

// Stand-in for Minecraft 1.20.1's EntityAttributeInstance (class_1324, intermediary name): a base value and its
// modifiers.
package net.minecraft;

import java.util.*;

public class class_1324 {
    private final Map<UUID, class_1322> modifiers = new LinkedHashMap<>();
    private double base;

    public class_1324(class_1320 attribute) {
        this.base = attribute.defaultValue();
    }

    public void setBaseValue(double base) {
        this.base = base;
    }

    public void method_26835(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public void method_6200(UUID id) {
        modifiers.remove(id);
    }

    /**
     * Treats every modifier as a total multiplication and skips Minecraft's clamp to the
     * attribute's range.
     */
    public double getValue() {
        double value = base;
        for (class_1322 modifier : modifiers.values()) value *= 1.0 + modifier.value();
        return value;
    }
}

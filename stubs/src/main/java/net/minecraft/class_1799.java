// Stand-in for Minecraft 1.20.1's ItemStack (class_1799, intermediary name): an item with a count and enchantments.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);
    private final class_1792 item;
    public boolean charged;
    private final Map<class_1887, Integer> enchantments = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this.item = item == null ? null : item.asItem();
    }

    public boolean method_7960() {
        return item == null;
    }

    /**
     * Gives null for an empty stack in this stub, where Minecraft's getItem gives air instead.
     */
    public class_1792 method_7909() {
        return item;
    }

    public void method_7978(class_1887 enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public int getEnchantmentLevel(class_1887 enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return item != null && ClassPathData.tag(tag).contains(new class_2960(item.toString()));
    }

    @Override
    public String toString() {
        return item == null ? "empty" : item.toString();
    }
}

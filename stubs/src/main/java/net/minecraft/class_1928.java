// Stand-in for Minecraft 1.20.1's GameRules (class_1928, intermediary name): boolean rules, true unless set.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1928 {
    public static final class_1928.class_4313<class_1928.class_4310> field_19391 = new class_4313<>("doMobLoot");
    private final Map<class_4313<?>, Boolean> values = new HashMap<>();

    public boolean method_8355(class_1928.class_4313<class_1928.class_4310> rule) {
        // Any rule never set reads as true here, whereas Minecraft keeps each rule's own
        // registered default.
        return values.getOrDefault(rule, true);
    }

    public void set(class_4313<class_4310> rule, boolean value) {
        values.put(rule, value);
    }

    // GameRules.BooleanRule
    public static class class_4310 {
    }

    // GameRules.Key
    public static final class class_4313<T> {
        private final String name;

        class_4313(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}

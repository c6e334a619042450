// Stand-in for Minecraft 1.20.1's Brain (class_4095, intermediary name): the memories a mob holds.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_4095<E> {
    private final Map<class_4140<?>, Object> memories = new HashMap<>();

    /** remember */
    public void method_18878(class_4140<?> type, Object value) {
        memories.put(type, value);
    }

    /** forget */
    public void method_18875(class_4140<?> type) {
        memories.remove(type);
    }

    public boolean method_18896(class_4140<?> type) {
        return memories.containsKey(type);
    }
}

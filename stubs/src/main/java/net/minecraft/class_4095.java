// Stand-in for Minecraft 1.20.1's Brain (class_4095, intermediary name): the memories a mob holds.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_4095<E> {
    public final Set<class_4140<?>> memories = new HashSet<>();

    public boolean method_18896(class_4140<?> type) {
        return memories.contains(type);
    }
}

// Stand-in for Minecraft 1.20.1's Item (class_1792, intermediary name): an item with its id and item tags.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1792 implements class_1935 {
    public final Set<class_6862<class_1792>> tags = new HashSet<>();
    private final String id;

    public class_1792(String id) {
        this.id = id;
    }

    @Override
    public class_1792 asItem() {
        return this;
    }

    @Override
    public String toString() {
        return id;
    }
}
